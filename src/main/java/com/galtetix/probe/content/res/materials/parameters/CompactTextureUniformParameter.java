/*
 * Binds a texture atlas to a sampler uniform and can also upload one sprite's bounds and the atlas
 * size with its reciprocal. The caller supplies the atlas, sprite index and uniform names for each
 * call. uploadUniform checks the atlas first, then calls the texture, sprite and dimension helpers
 * in that order. The single stored TextureState sets the texture unit and sampling settings, so
 * every atlas passed in goes to the same unit.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.res.graphics2d.TextureAtlasDefinition;
import com.galtetix.probe.content.res.materials.ShaderProgramDescriptor;
import com.galtetix.probe.util.Rectangle4f;
import com.galtetix.util.IDString;

import org.lwjgl.opengl.GL20;

/**
 * The sister class to TextureUniformParameter; the texture, sprite index and uniform names
 * are supplied by the caller instead of being stored in fields.
 */
public class CompactTextureUniformParameter extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor leaves this null, so it must be assigned before uploadUniform is called.
	 */
	@EditorFieldName("texture state")
	private TextureState textureState;
	
	public CompactTextureUniformParameter() {
		
	}
	
	public void uploadUniform(ShaderProgramDescriptor program, TextureAtlasDefinition tex, int spriteIndex, IDString textureUniformName, IDString spriteUniformName, IDString textureDimensionsUniformName, IDString texturePixelSizeUniformName) {
		// A null atlas or a negative library data name means there is no GL texture to bind, so
		// nothing at all is uploaded, not even the optional uniforms.
		if (tex == null || tex.getLibraryDataName() < 0) return;
		uploadTextureUniform(tex, program.getUniformIndex(textureUniformName));
		// An empty sprite uniform name skips the sprite upload.
		if (!spriteUniformName.isEmpty()) {
			uploadSpriteUniform(tex, program.getUniformIndex(spriteUniformName), spriteIndex);
		}
		// If either name is set, both glUniform3f calls are made, and the unnamed one gets
		// whatever index getUniformIndex returns for an empty name.
		if (!textureDimensionsUniformName.isEmpty() || !texturePixelSizeUniformName.isEmpty()) {
			uploadDimensionsUniform(tex, program.getUniformIndex(textureDimensionsUniformName), program.getUniformIndex(texturePixelSizeUniformName));
		}
	}
	
	protected void uploadSpriteUniform(TextureAtlasDefinition tex, int uniformIndex, int spriteIndex) {
		// The index wraps by the region count: with 5 regions, sprite index 7 picks region 2.
		// Java's remainder keeps the sign, so a negative index yields a negative array index.
		Rectangle4f region = tex.getRegions()[spriteIndex % tex.getRegions().length];
		GL20.glUniform4f(uniformIndex, region.x, region.y, region.z, region.w);
	}
	
	protected void uploadDimensionsUniform(TextureAtlasDefinition tex, int uniformIndexDim, int uniformIndexSize) {
		float w = tex.getTexWidth();
		float h = tex.getTexHeight();
		float d = tex.getTexDepth();
		GL20.glUniform3f(uniformIndexDim, w, h, d);
		// The second uniform holds one texel's size in normalized coordinates: a 256 by 128 by 1
		// texture gives 1/256, 1/128 and 1. A zero dimension gives an infinite float.
		GL20.glUniform3f(uniformIndexSize, 1f/w, 1f/h, 1f/d);
	}
	
	protected void uploadTextureUniform(TextureAtlasDefinition tex, int uniformIndexTex) {
		int texName = tex.getLibraryDataName();
		int texType = tex.getTextureType().GL_NAME;
		textureState.applyTexture(texName, texType, uniformIndexTex);
	}
	
}
