/*
 * Holds a texture image with its sampling settings and sprite regions, imports it from a folder
 * holding a PNG and an optional XML file, and uploads it as an OpenGL texture. importRawFromFolder
 * fills the pixel buffer, size and regions. uploadDataToLibrary reads those fields to create, fill
 * and mipmap the texture, and removeDataFromLibrary deletes it. The pixel buffer is transient and
 * is serialized as a length-prefixed byte block, so writeObject and readObject must stay in step.
 */
package com.galtetix.probe.content.res.graphics2d;

import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldDisallowTypeSelection;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.RawImportable;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.content.res.ResUtil;
import com.galtetix.probe.util.Rectangle4f;

import de.matthiasmann.twl.utils.PNGDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.nio.ByteBuffer;

import org.apache.commons.io.FilenameUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

@EditorTopLevelType
@EditorTypeName("Texture atlas")
public class TextureAtlasDefinition extends LibraryUploadingDataDefinition implements RawImportable, Serializable {

	private static final String ERROR_NO_PNG = "No png file found for TextureAtlas";
	
	/**
	 * Starting values for the LOD and mipmap settings of each new definition; the editor tool tips
	 * quote the same numbers.
	 */
	public static final int DEFAULT_MIN_LOD = -1000;
	public static final int DEFAULT_MAX_LOD = 1000;
	public static final int DEFAULT_MIPMAP_LEVEL = 1000;
	private static final float DEFAULT_LOD_BIAS = 0f;

	private static final long serialVersionUID = 3L;
	
	/**
	 * OpenGL texture targets: GL_NAME goes to glBindTexture and glTexParameter and picks the
	 * upload branch, while toString gives the editor label.
	 */
	public enum TEXTURE_TYPES {

		TEXTURE_2D(GL11.GL_TEXTURE_2D, "2d"),
		TEXURE_3D(GL12.GL_TEXTURE_3D, "3d");

		public final int GL_NAME;
		private final String label;

		private TEXTURE_TYPES(int glName, String label) {
			this.GL_NAME = glName;
			this.label=label;
		}

		@Override
		public String toString() {
			return label;
		}
		
	};

	private static final TEXTURE_TYPES DEFAULT_TEXTURE_TYPE = TEXTURE_TYPES.TEXTURE_2D;

	@EditorFieldName("texture type")
	private TEXTURE_TYPES textureType = DEFAULT_TEXTURE_TYPE;

	@EditorFieldName("texture width (pixels)")
	@EditorFieldNumericValue(min=1)
	private int texWidth = 1;

	@EditorFieldName("texture height (pixels)")
	@EditorFieldNumericValue(min=1)
	private int texHeight = 1;

	@EditorFieldName("texture depth (3d only)")
	@EditorFieldNumericValue(min=1)
	private int texDepth = 1;

	@EditorFieldName("maximum mipmap level")
	@EditorFieldToolTip("1000 by default in opengl")
	private int maxMipMap = DEFAULT_MIPMAP_LEVEL;

	@EditorFieldName("lod bias")
	@EditorFieldToolTip("0.0 by default")
	private float lodBias = DEFAULT_LOD_BIAS;

	@EditorFieldName("minimum lod")
	@EditorFieldToolTip("-1000 by default")
	private int minLod = DEFAULT_MIN_LOD;

	@EditorFieldName("maximum lod")
	@EditorFieldToolTip("1000 by default")
	private int maxLod = DEFAULT_MAX_LOD;

	/**
	 * Packed RGBA bytes, four per pixel, with the position at 0; ByteBuffer is not serializable,
	 * so writeObject and readObject carry this field by hand.
	 */
	@EditorFieldName("texture data")
	private transient ByteBuffer textureData;
	
	/**
	 * Sub-rectangles of the atlas; uploadDataToLibrary refuses to upload when this is null or
	 * empty.
	 */
	@EditorFieldName("sprite regions")
	@EditorFieldDescription("Used for gui elements and sprites and some other things. Ignored in most other cases.")
	@EditorFieldDisallowTypeSelection
	private Rectangle4f[] regions;
	
	// -- read / write
	private void writeObject(ObjectOutputStream out) throws IOException {
		// After the default fields, writes the byte count and then the bytes, or -1 when there is
		// no buffer; a 2x2 image gives the int 16 followed by 16 bytes.
		out.defaultWriteObject();
		if(textureData != null){
			out.writeInt(textureData.remaining());
			byte[] bytes = new byte[textureData.remaining()];
			textureData.get(bytes);
			out.write(bytes);
			// get moved the position to the limit; rewinding lets the buffer be uploaded or
			// written again.
			textureData.rewind();
		}else{
			out.writeInt(-1);
		}
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads in the order writeObject wrote: default fields, the count, then that many bytes,
		// with -1 giving a null buffer.
		in.defaultReadObject();
		int remaining = in.readInt();
		if(remaining != -1){
			byte[] bytes = new byte[remaining];
			in.readFully(bytes, 0, remaining);
			ByteBuffer buffer = ByteBuffer.allocateDirect(remaining);
			buffer.put(bytes);
			textureData = buffer;
			textureData.flip();
		}else{
			textureData = null;
		}
	}
	private void readObjectNoData()	throws ObjectStreamException {
		throw new InvalidObjectException("Stream data required");
	}
	
	@Override
	public boolean importRawFromFolder(File folder) throws IOException {
		
		File xml = null;
		File image = null;
		
		File[] files = folder.listFiles();
		String imageName;
		
		// Takes the first regular XML file, in listFiles order, as the sprite sheet description.
		for (File file : files) {
			if(!file.isFile()) continue;
			if(FilenameUtils.getExtension(file.getName()).equals("xml")){
				xml = file;
				break;
			}
		}
		// With an XML file, the image is the file named by readTextureUsed; with no XML or a null
		// name, the next loop takes the first PNG. A named file that is not in the folder leaves
		// image null, and the import throws.
		imageName = (xml==null?null:ShoeboxUtil.readTextureUsed(xml));
		
		for (File file : files) {
			if(!file.isFile()) continue;
			if(file.getName().equals(imageName)||(imageName==null && FilenameUtils.getExtension(file.getName()).equals("png"))){
				image=file;
				break;
			}
		}
		if(image==null) throw new IOException(ERROR_NO_PNG);
		
		InputStream in = new FileInputStream(image);
		try {
		PNGDecoder decoder = new PNGDecoder(in);
		int w = decoder.getWidth();
		int h = decoder.getHeight();

		if(xml!=null){
			regions = ShoeboxUtil.createSpriteRegions(xml, textureData, w, h);
		}else{
			// Without XML a single default region is stored, so the non-empty regions check in
			// uploadDataToLibrary still passes.
			regions=new Rectangle4f[]{new Rectangle4f()};
		}

		texWidth = w;
		texHeight = h;
		
		// Four bytes per pixel with a row stride of width times four: a 64x32 image needs 8192
		// bytes at 256 bytes per row, and flip then sets the limit to the decoded length.
		textureData = ByteBuffer.allocateDirect(4 * decoder.getWidth() * decoder.getHeight());
		decoder.decode(textureData, decoder.getWidth() * 4, PNGDecoder.Format.RGBA);
		textureData.flip();
		} finally {
			in.close();
		}
		return true;
	}

	public TEXTURE_TYPES getTextureType() {
		return textureType;
	}

	public int getTexWidth() {
		return texWidth;
	}

	public void setTexWidth(int texWidth) {
		this.texWidth = texWidth;
	}

	public int getTexHeight() {
		return texHeight;
	}

	public void setTexHeight(int texHeight) {
		this.texHeight = texHeight;
	}

	public int getTexDepth() {
		return texDepth;
	}

	public void setTexDepth(int texDepth) {
		this.texDepth = texDepth;
	}

	public void setTextureType(TEXTURE_TYPES textureType) {
		this.textureType = textureType;
	}

	public int getMaxMipMap() {
		return maxMipMap;
	}

	public void setMaxMipMap(int maxMipMap) {
		this.maxMipMap = maxMipMap;
	}

	public float getLodBias() {
		return lodBias;
	}

	public void setLodBias(float lodBias) {
		this.lodBias = lodBias;
	}

	public int getMinLod() {
		return minLod;
	}

	public void setMinLod(int minLod) {
		this.minLod = minLod;
	}

	public int getMaxLod() {
		return maxLod;
	}

	public void setMaxLod(int maxLod) {
		this.maxLod = maxLod;
	}

	public ByteBuffer getTextureData() {
		return textureData;
	}
	
	public Rectangle4f[] getRegions(){
		return regions;
	}
	
	@Override
	protected int uploadDataToLibrary() {
		// Returns the GL texture name on success, or LIBRARY_UPLOAD_NO_DATA when a size is zero or
		// the pixels or regions are missing or empty.
		if (texWidth == 0 || texHeight == 0 || texDepth == 0 || textureData == null || textureData.limit() == 0 || regions==null || regions.length==0) {
			return LIBRARY_UPLOAD_NO_DATA;
		}
		
		int result;

		// Clears pending GL errors, so each later getGlError check reports only failures from this
		// upload.
		ResUtil.clearGlError();

		result = GL11.glGenTextures();
		if(ResUtil.getGlError(this)){
			return LIBRARY_UPLOAD_ERROR;
		}

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(textureType.GL_NAME, result);
		// From here on, each failing step deletes the generated texture before returning
		// LIBRARY_UPLOAD_ERROR.
		if(ResUtil.getGlError(this)){
			GL11.glDeleteTextures(result);
			return LIBRARY_UPLOAD_ERROR;
		}

		GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
		switch (textureType.GL_NAME) {
		case GL11.GL_TEXTURE_2D:
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, texWidth, texHeight, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, textureData);
			break;
		case GL12.GL_TEXTURE_3D:
			GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL11.GL_RGBA, texWidth, texHeight, texDepth, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, textureData);
			break;
		}

		if(ResUtil.getGlError(this)){
			GL11.glDeleteTextures(result);
			return LIBRARY_UPLOAD_ERROR;
		}
		
		// Sampling limits are set on the bound texture once level 0 exists; GL_TEXTURE_MAX_LEVEL
		// also caps the levels that glGenerateMipmap builds.
		GL11.glTexParameteri(textureType.GL_NAME, GL12.GL_TEXTURE_MIN_LOD, minLod);
		GL11.glTexParameteri(textureType.GL_NAME, GL12.GL_TEXTURE_MAX_LOD, maxLod);
		GL11.glTexParameterf(textureType.GL_NAME, GL14.GL_TEXTURE_LOD_BIAS, lodBias);
		GL11.glTexParameteri(textureType.GL_NAME, GL12.GL_TEXTURE_MAX_LEVEL, maxMipMap);

		if(ResUtil.getGlError(this)){
			GL11.glDeleteTextures(result);
			return LIBRARY_UPLOAD_ERROR;
		}

		GL30.glGenerateMipmap(textureType.GL_NAME);

		if(ResUtil.getGlError(this)){
			GL11.glDeleteTextures(result);
			return LIBRARY_UPLOAD_ERROR;
		}

		return result;
	}

	@Override
	protected boolean removeDataFromLibrary() {
		GL11.glDeleteTextures(getLibraryDataNameInternal());
		return true;
	}

}
