package com.galtetix.probe.content.res.sfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.lwjgl.openal.AL;

/** E9: impulse, looping and intro/body/outro sounds are read from .wav files and upload to OpenAL. */
public class SoundImportTest {

	@Test
	public void wavesAreImported() throws Exception {
		File sounds = new File(System.getProperty("probe.root"), "res/raw/sounds");
		SoundImpulseDefinition impulse = new SoundImpulseDefinition();
		impulse.importRawFromFolder(new File(sounds, "impulse"));
		SoundLoopingDefinition looping = new SoundLoopingDefinition();
		looping.importRawFromFolder(new File(sounds, "looping"));
		SoundIntroOutroDefinition introOutro = new SoundIntroOutroDefinition();
		introOutro.importRawFromFolder(new File(sounds, "intro_outro"));
		assertEquals(1, impulse.getNumBuffers());
		assertEquals(1, introOutro.getNumBodyBuffers());

		AL.create();
		try {
			assertTrue(impulse.getBufferIndex(0) > 0);
			assertTrue(looping.getBufferIndex() > 0);
			assertTrue(introOutro.getBufferIndex(2) > 0);
		} finally {
			AL.destroy();
		}
	}
}
