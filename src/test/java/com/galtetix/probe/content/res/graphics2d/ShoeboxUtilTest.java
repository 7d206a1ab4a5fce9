/*
 * Writes a two-sprite ShoeBox atlas xml to a temporary file, then checks that the image name is
 * read from it and that each sprite's pixel rectangle becomes fractions of the texture size.
 */
package com.galtetix.probe.content.res.graphics2d;

import static org.junit.Assert.assertEquals;

import com.galtetix.probe.util.Rectangle4f;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShoeboxUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsImageAndRegionsInTextureSpace() throws Exception {
		File xml = folder.newFile("sheet.xml");
		Files.write(xml.toPath(), ("<TextureAtlas imagePath=\"sheet.png\">"
				+ "<SubTexture name=\"a\" x=\"0\" y=\"0\" width=\"32\" height=\"16\"/>"
				+ "<SubTexture name=\"b\" x=\"32\" y=\"16\" width=\"32\" height=\"48\"/>"
				+ "</TextureAtlas>").getBytes("UTF-8"));

		assertEquals("sheet.png", ShoeboxUtil.readTextureUsed(xml));
		Rectangle4f[] regions = ShoeboxUtil.createSpriteRegions(xml, null, 64, 64);
		assertEquals(2, regions.length);
		// Sprite a is 32 by 16 pixels at the origin of a 64 by 64 texture, so 32/64 and 16/64 give
		// width 0.5 and height 0.25.
		assertEquals(new Rectangle4f(0f, 0f, 0.5f, 0.25f), regions[0]);
		assertEquals(new Rectangle4f(0.5f, 0.25f, 0.5f, 0.75f), regions[1]);
	}
}
