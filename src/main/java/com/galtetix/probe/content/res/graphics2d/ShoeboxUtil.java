package com.galtetix.probe.content.res.graphics2d;

import com.galtetix.probe.util.Rectangle4f;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads ShoeBox sprite-sheet XML: a TextureAtlas element whose imagePath names the sheet image,
 * and one SubTexture element (x, y, width, height in pixels) per sprite.
 */
public class ShoeboxUtil {

	private static final String ATTRIBUTE_IMAGE_PATH = "imagePath";
	private static final String ELEMENT_SPRITE = "SubTexture";

	private static Element readRoot(File xml) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Cannot read sprite sheet " + xml, e);
		}
	}

	/**
	 * Returns the name of the image file that the sheet names, or null when it names none.
	 */
	public static String readTextureUsed(File xml) throws IOException {
		String path = readRoot(xml).getAttribute(ATTRIBUTE_IMAGE_PATH);
		return path.isEmpty() ? null : new File(path).getName();
	}

	/**
	 * Returns one region per sprite, in document order, in texture space (pixels divided by the
	 * image's width and height). The texture data is not read.
	 */
	public static Rectangle4f[] createSpriteRegions(File xml, ByteBuffer textureData, int width, int height) throws IOException {
		NodeList sprites = readRoot(xml).getElementsByTagName(ELEMENT_SPRITE);
		Rectangle4f[] regions = new Rectangle4f[sprites.getLength()];
		for (int i = 0; i < regions.length; i++) {
			Element e = (Element) sprites.item(i);
			regions[i] = new Rectangle4f(
					Float.parseFloat(e.getAttribute("x")) / width,
					Float.parseFloat(e.getAttribute("y")) / height,
					Float.parseFloat(e.getAttribute("width")) / width,
					Float.parseFloat(e.getAttribute("height")) / height);
		}
		return regions;
	}
}
