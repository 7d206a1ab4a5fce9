package com.galtetix.probe.content.res.graphics2d;

import static org.junit.Assert.assertEquals;

import com.galtetix.probe.util.Rectangle4f;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A texture atlas takes the image its ShoeBox xml names and one region per sprite. */
public class TextureAtlasImportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void regionsFollowTheSpriteSheet() throws Exception {
		File sprites = new File(System.getProperty("probe.root"), "res/raw/textures/sprites");
		TextureAtlasDefinition atlas = new TextureAtlasDefinition();
		atlas.importRawFromFolder(sprites);
		assertEquals(64, atlas.getTexWidth());
		assertEquals(16, atlas.getTexHeight());
		assertEquals(4, atlas.getRegions().length);
		assertEquals(new Rectangle4f(0.25f, 0f, 0.25f, 1f), atlas.getRegions()[1]);

		// without an xml the first png is one full region
		Files.copy(new File(sprites, "sprites.png").toPath(), new File(folder.getRoot(), "plain.png").toPath());
		atlas.importRawFromFolder(folder.getRoot());
		assertEquals(1, atlas.getRegions().length);
		assertEquals(new Rectangle4f(), atlas.getRegions()[0]);
	}
}
