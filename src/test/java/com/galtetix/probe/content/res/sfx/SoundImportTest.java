/*
 * Checks the three kinds of sound definition. Each one imports its folder of .wav files, and once
 * an OpenAL context exists each hands out a nonzero buffer id. A second test builds bad folders in
 * temporary directories and expects the importers to throw IOException rather than accept them.
 */
package com.galtetix.probe.content.res.sfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.openal.AL;

/** Impulse, looping and intro/body/outro sounds are read from .wav files and upload to OpenAL. */
public class SoundImportTest {

	/**
	 * Gives each test fresh empty folders that are deleted afterwards, so the bad folders never
	 * touch the shipped sounds.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void wavesAreImported() throws Exception {
		File sounds = new File(System.getProperty("probe.root"), "res/raw/sounds");
		SoundImpulseDefinition impulse = new SoundImpulseDefinition();
		impulse.importRawFromFolder(new File(sounds, "impulse"));
		SoundLoopingDefinition looping = new SoundLoopingDefinition();
		looping.importRawFromFolder(new File(sounds, "looping"));
		SoundIntroOutroDefinition introOutro = new SoundIntroOutroDefinition();
		introOutro.importRawFromFolder(new File(sounds, "intro_outro"));
		// Counts are checked before any OpenAL context exists, so importing alone must decode the
		// files.
		assertEquals(1, impulse.getNumBuffers());
		assertEquals(1, introOutro.getNumBodyBuffers());

		// Buffer ids are fetched only after AL.create, because uploading needs a live context.
		// Destroying it in finally keeps a failed assertion from leaving the context open for
		// later tests.
		AL.create();
		try {
			assertTrue(impulse.getBufferIndex(0) > 0);
			assertTrue(looping.getBufferIndex() > 0);
			assertTrue(introOutro.getBufferIndex(2) > 0);
		} finally {
			AL.destroy();
		}
	}

	@Test
	public void misnamedOrUnreadableWavesFailWithAnIOException() throws Exception {
		File sounds = new File(System.getProperty("probe.root"), "res/raw/sounds/intro_outro");
		File misnamed = folder.newFolder();
		for (String name : new String[] { "intro.wav", "outro.wav" }) {
			Files.copy(new File(sounds, name).toPath(), new File(misnamed, name).toPath());
		}
		// Renaming body1 to body0 leaves intro and outro in place but gives the body a number the
		// importer is expected to refuse. The fail message describes accepting it as body0 taking
		// the intro's slot.
		Files.copy(new File(sounds, "body1.wav").toPath(), new File(misnamed, "body0.wav").toPath());
		File unreadable = folder.newFolder();
		// Four arbitrary bytes under a .wav name give a file that cannot be decoded as a wave.
		Files.write(new File(unreadable, "noise.wav").toPath(), new byte[] { 1, 2, 3, 4 });
		try {
			new SoundIntroOutroDefinition().importRawFromFolder(misnamed);
			fail("body0 took the intro's slot");
		} catch (IOException e) {
		}
		try {
			new SoundImpulseDefinition().importRawFromFolder(unreadable);
			fail("a wav that cannot be decoded was imported");
		} catch (IOException e) {
		}
	}
}
