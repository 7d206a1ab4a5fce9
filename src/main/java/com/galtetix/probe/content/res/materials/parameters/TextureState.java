/*
 * Holds the sampling settings for one texture and applies them in GL. applyTexture activates a
 * texture unit, binds the texture and lets setTextureState set wrap, filter and border parameters
 * on it. It then points the sampler uniform at that unit. Binding must come before the parameter
 * calls, because glTexParameter acts on whatever texture is bound to the active unit. Each enum
 * maps an editor choice to its GL constant through GL_NAME.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.util.ExColor4f;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

public class TextureState extends ContentDefinition {

	private static final long serialVersionUID = 1L;
	
	/**
	 * In OpenGL, a texture without a complete mipmap chain is incomplete under any of the four
	 * mipmap modes.
	 */
	public static enum GL_MIN_FILTERS {
		NEAREST(GL11.GL_NEAREST),
		LINEAR(GL11.GL_LINEAR),

		NEAREST_MIPMAP_NEAREST(GL11.GL_NEAREST_MIPMAP_NEAREST),
		LINEAR_MIPMAP_NEAREST(GL11.GL_LINEAR_MIPMAP_NEAREST),
		NEAREST_MIPMAP_LINEAR(GL11.GL_NEAREST_MIPMAP_LINEAR),
		LINEAR_MIPMAP_LINEAR(GL11.GL_LINEAR_MIPMAP_LINEAR),
		;
		public final int GL_NAME;
		GL_MIN_FILTERS(int name) {GL_NAME = name;}
	};
	
	/**
	 * OpenGL accepts only NEAREST and LINEAR for magnification, so mipmap modes are not offered
	 * here.
	 */
	public static enum GL_MAG_FILTERS {
		NEAREST(GL11.GL_NEAREST),
		LINEAR(GL11.GL_LINEAR),
		;
		public final int GL_NAME;
		GL_MAG_FILTERS(int name) {GL_NAME = name;}
	};
	
	/**
	 * CLAMP_TO_BORDER is the only mode that samples borderColor.
	 */
	public static enum GL_WRAP_MODES {
		CLAMP_TO_EDGE(GL12.GL_CLAMP_TO_EDGE),
		CLAMP_TO_BORDER(GL13.GL_CLAMP_TO_BORDER),
		MIRRORED_REPEAT(GL14.GL_MIRRORED_REPEAT),
		REPEAT(GL11.GL_REPEAT),
		;
		public final int GL_NAME;
		GL_WRAP_MODES(int name) {GL_NAME = name;}
	};
	
	/**
	 * The constants must stay in this order, because applyTexture uploads ordinal() as the sampler
	 * value. TEXTURE3 has ordinal 3, and the shader reads unit 3.
	 */
	public static enum GL_TEXTURE_UNITS {
		TEXTURE0(GL13.GL_TEXTURE0),
		TEXTURE1(GL13.GL_TEXTURE1),
		TEXTURE2(GL13.GL_TEXTURE2),
		TEXTURE3(GL13.GL_TEXTURE3),
		TEXTURE4(GL13.GL_TEXTURE4),
		TEXTURE5(GL13.GL_TEXTURE5),
		TEXTURE6(GL13.GL_TEXTURE6),
		TEXTURE7(GL13.GL_TEXTURE7),
		TEXTURE8(GL13.GL_TEXTURE8),
		TEXTURE9(GL13.GL_TEXTURE9),
		TEXTURE10(GL13.GL_TEXTURE10),
		TEXTURE11(GL13.GL_TEXTURE11),
		TEXTURE12(GL13.GL_TEXTURE12),
		TEXTURE13(GL13.GL_TEXTURE13),
		TEXTURE14(GL13.GL_TEXTURE14),
		TEXTURE15(GL13.GL_TEXTURE15),
		TEXTURE16(GL13.GL_TEXTURE16),
		TEXTURE17(GL13.GL_TEXTURE17),
		TEXTURE18(GL13.GL_TEXTURE18),
		TEXTURE19(GL13.GL_TEXTURE19),
		TEXTURE20(GL13.GL_TEXTURE20),
		TEXTURE21(GL13.GL_TEXTURE21),
		TEXTURE22(GL13.GL_TEXTURE22),
		TEXTURE23(GL13.GL_TEXTURE23),
		TEXTURE24(GL13.GL_TEXTURE24),
		TEXTURE25(GL13.GL_TEXTURE25),
		TEXTURE26(GL13.GL_TEXTURE26),
		TEXTURE27(GL13.GL_TEXTURE27),
		TEXTURE28(GL13.GL_TEXTURE28),
		TEXTURE29(GL13.GL_TEXTURE29),
		TEXTURE30(GL13.GL_TEXTURE30),
		TEXTURE31(GL13.GL_TEXTURE31),
		;
		public final int GL_NAME;
		GL_TEXTURE_UNITS(int name) {GL_NAME = name;}
	};
	
	/**
	 * The no-argument constructor uses these defaults for every setting except the texture unit.
	 */
	public static final GL_MIN_FILTERS DEFAULT_MIN_FILTER = GL_MIN_FILTERS.NEAREST_MIPMAP_LINEAR;
	public static final GL_MAG_FILTERS DEFAULT_MAG_FILTER = GL_MAG_FILTERS.LINEAR;
	public static final GL_WRAP_MODES DEFAULT_WRAP_MODE = GL_WRAP_MODES.REPEAT;
	/**
	 * Default-built states share this object by reference, so mutating the colour returned by
	 * getBorderColor on one of them changes all of them.
	 */
	public static final ExColor4f DEFAULT_BORDER_COLOR = new ExColor4f(0,0,0,1);
	
	/**
	 * One direct buffer of four floats is shared by all instances. It is filled and consumed
	 * within a single setTextureState call.
	 */
	private static final FloatBuffer upload4Buffer = BufferUtils.createFloatBuffer(4);
	
	
	/**
	 * No constructor sets this field, so it must be assigned before applyTexture, which
	 * dereferences it.
	 */
	@EditorFieldName("texture unit")
	@EditorFieldDescription("texture state settings")
	private GL_TEXTURE_UNITS textureUnit;
	
	@EditorFieldToolTip("REPEAT by default")
	@EditorFieldName("wrap mode s (u) (x)")
	private GL_WRAP_MODES wrapModeS;
	
	@EditorFieldToolTip("REPEAT by default")
	@EditorFieldName("wrap mode t (v) (y)")
	private GL_WRAP_MODES wrapModeT;
	
	@EditorFieldToolTip("REPEAT by default")
	@EditorFieldName("wrap mode r (w) (z)")
	private GL_WRAP_MODES wrapModeR;
	
	@EditorFieldToolTip("LINEAR by default")
	@EditorFieldName("mag filter")
	private GL_MAG_FILTERS magFilter;
	
	@EditorFieldToolTip("NEAREST_MIPMAP_LINEAR by default")
	@EditorFieldName("min filter")
	private GL_MIN_FILTERS minFilter;
	
	@EditorFieldName("texture wrap border color")
	private ExColor4f borderColor;
	
	public TextureState() {
		this(DEFAULT_WRAP_MODE, DEFAULT_WRAP_MODE, DEFAULT_WRAP_MODE,
				DEFAULT_MAG_FILTER, DEFAULT_MIN_FILTER, DEFAULT_BORDER_COLOR);
	}
	
	/**
	 * borderColor is stored by reference, not copied.
	 */
	public TextureState(GL_WRAP_MODES wrapModeS, GL_WRAP_MODES wrapModeT, GL_WRAP_MODES wrapModeR, 
			GL_MAG_FILTERS magFilter, GL_MIN_FILTERS minFilter, ExColor4f borderColor) {
		this.wrapModeS = wrapModeS;
		this.wrapModeT = wrapModeT;
		this.wrapModeR = wrapModeR;
		this.magFilter = magFilter;
		this.minFilter = minFilter;
		this.borderColor = borderColor;
	}

	public GL_TEXTURE_UNITS getTextureUnit() {
		return textureUnit;
	}

	public void setTextureUnit(GL_TEXTURE_UNITS textureUnit) {
		this.textureUnit = textureUnit;
	}

	public GL_WRAP_MODES getWrapModeS() {
		return wrapModeS;
	}

	public void setWrapModeS(GL_WRAP_MODES wrapModeS) {
		this.wrapModeS = wrapModeS;
	}

	public GL_WRAP_MODES getWrapModeT() {
		return wrapModeT;
	}

	public void setWrapModeT(GL_WRAP_MODES wrapModeT) {
		this.wrapModeT = wrapModeT;
	}

	public GL_WRAP_MODES getWrapModeR() {
		return wrapModeR;
	}

	public void setWrapModeR(GL_WRAP_MODES wrapModeR) {
		this.wrapModeR = wrapModeR;
	}

	public GL_MAG_FILTERS getMagFilter() {
		return magFilter;
	}

	public void setMagFilter(GL_MAG_FILTERS magFilter) {
		this.magFilter = magFilter;
	}

	public GL_MIN_FILTERS getMinFilter() {
		return minFilter;
	}

	public void setMinFilter(GL_MIN_FILTERS minFilter) {
		this.minFilter = minFilter;
	}

	public ExColor4f getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(ExColor4f borderColor) {
		this.borderColor = borderColor;
	}
	
	/**
	 * attributeIndex is the sampler uniform's index. Its program must already be bound for the
	 * final glUniform1i call to land on it.
	 */
	public void applyTexture(int texName , int texType , int attributeIndex) {
		
		// Selects the unit first, so the following bind and parameter calls apply to this unit's
		// binding.
		GL13.glActiveTexture(textureUnit.GL_NAME);

		GL11.glBindTexture(texType, texName);
		// Parameters are re-sent on every apply, so the last state used on a texture object
		// decides how it samples.
		setTextureState(texType);
		// The sampler takes the unit's offset, not the GL_TEXTUREn constant: TEXTURE2 uploads 2.
		GL20.glUniform1i(attributeIndex, textureUnit.ordinal());
	}
	
	/**
	 * override this method in child classes for extended functionality 
	 */
	protected void setTextureState(int texType) {
		GL11.glTexParameteri(texType, GL11.GL_TEXTURE_WRAP_S, wrapModeS.GL_NAME);
		GL11.glTexParameteri(texType, GL11.GL_TEXTURE_WRAP_T, wrapModeT.GL_NAME);
		// The R wrap mode is set for every texture type; only textures with a third coordinate
		// sample with it.
		GL11.glTexParameteri(texType, GL12.GL_TEXTURE_WRAP_R, wrapModeR.GL_NAME);
		
		GL11.glTexParameteri(texType, GL11.GL_TEXTURE_MIN_FILTER, minFilter.GL_NAME);
		GL11.glTexParameteri(texType, GL11.GL_TEXTURE_MAG_FILTER, magFilter.GL_NAME);

		// The border colour is copied into the shared buffer so it can be passed to the
		// FloatBuffer overload of glTexParameter.
		borderColor.get(upload4Buffer);
		GL11.glTexParameter(texType, GL11.GL_TEXTURE_BORDER_COLOR, upload4Buffer);
	}
	
}
