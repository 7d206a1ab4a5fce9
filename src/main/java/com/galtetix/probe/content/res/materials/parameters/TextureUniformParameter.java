/*
 * Stores a texture atlas reference, its sampling state and optional uniform names, and uploads
 * them for a bound program. The program-level uploadUniform stops if the reference is unresolved.
 * It then lets the base class look up the parameter name and call the index-level uploadUniform,
 * which binds the texture through TextureState. After that it may upload one sprite's bounds,
 * indexed by a value exported from the drawn object, and the atlas size and reciprocal size.
 * addRequiredExternalReferencesToList adds the atlas and the texture state's own references to the
 * given list.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.graphics2d.TextureAtlasDefinition;
import com.galtetix.probe.content.res.materials.ShaderProgramDescriptor;
import com.galtetix.probe.util.Rectangle4f;
import com.galtetix.util.IDString;

import java.util.List;

import org.lwjgl.opengl.GL20;

public class TextureUniformParameter extends UniformParameter {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Not null-checked anywhere here, so it must be set before any upload or reference listing.
	 */
	@EditorFieldName("texture state")
	private TextureState textureState;
	
	@EditorFieldName("texture")
	@EditorExternalReferenceType(TextureAtlasDefinition.class)
	private ExternalReference<TextureAtlasDefinition> texture;
	
	@EditorFieldDescription("<html>sprite index is imported from the object being drawn; the coordinates of that sprite index are looked up in the texture atlas and then passed in as<br>another uniform (a vec4 with (x,y) as the offset and (z,w) as width/height).</html>")
	@EditorFieldName("sprite bounds uniform name")
	private IDString spriteUniformName;
	
	/**
	 * Names the export whose float value, truncated to an int, picks the sprite region.
	 */
	@EditorFieldName("sprite source value")
	private IDString spriteSource;
	
	@EditorFieldName("texture dimensions uniform name")
	private IDString textureDimensionsUniformName;
	
	@EditorFieldName("pixel size uniform name")
	private IDString texturePixelSizeUniformName;
	
	
	public TextureUniformParameter() {
		super();
	}
	
	

	public ExternalReference<TextureAtlasDefinition> getTexture() {
		return texture;
	}



	public void setTexture(ExternalReference<TextureAtlasDefinition> texture) {
		this.texture = texture;
	}



	@Override
	public void uploadUniform(ShaderProgramDescriptor program, ValueExporter valueSource) {
		// Only an unresolved reference is checked here. An atlas with a negative library data name
		// skips the texture binding below, but still reaches the sprite and dimension uploads.
		if (texture.getReference() == null) return;
		
		super.uploadUniform(program, valueSource);
		
		// The sprite upload needs both names: a source to read the index from and a uniform to
		// receive the bounds.
		if (!spriteSource.isEmpty() && !spriteUniformName.isEmpty()) {
			uploadSpriteUniform(program.getUniformIndex(spriteUniformName), valueSource);
		}
		if (!textureDimensionsUniformName.isEmpty() || !texturePixelSizeUniformName.isEmpty()) {
			uploadDimensionsUniform(program.getUniformIndex(textureDimensionsUniformName), program.getUniformIndex(texturePixelSizeUniformName));
		}
	}
	
	protected void uploadSpriteUniform(int uniformIndex, ValueExporter valueSource) {
		// The cast truncates toward zero: 2.9 becomes 2 and -0.5 becomes 0. With 4 regions, an
		// export of 6.0 then selects region 2 through the modulo below.
		int idx = (int) valueSource.getExportFloat(spriteSource);
		TextureAtlasDefinition tex = texture.getReference();
		Rectangle4f region = tex.getRegions()[idx % tex.getRegions().length];
		GL20.glUniform4f(uniformIndex, region.x, region.y, region.z, region.w);
	}
	
	protected void uploadDimensionsUniform(int uniformIndexDim, int uniformIndexSize) {
		TextureAtlasDefinition tex = texture.getReference();
		float w = tex.getTexWidth();
		float h = tex.getTexHeight();
		float d = tex.getTexDepth();
		GL20.glUniform3f(uniformIndexDim, w, h, d);
		// The reciprocal gives one texel's size: a width of 512 yields 1/512. A zero dimension
		// yields an infinite float.
		GL20.glUniform3f(uniformIndexSize, 1f/w, 1f/h, 1f/d);
	}

	@Override
	public void uploadUniform(int attributeIndex, ValueExporter valueSource) {
		TextureAtlasDefinition tex = texture.getReference();
		// A negative library data name means no GL texture exists yet, so binding is skipped.
		if (tex == null || tex.getLibraryDataName() < 0) return;
		int texName = tex.getLibraryDataName();
		int texType = tex.getTextureType().GL_NAME;
		textureState.applyTexture(texName, texType, attributeIndex);
	}
	
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		references.add(texture);
		// The texture state's references are appended after the atlas.
		textureState.addRequiredExternalReferencesToList(references);
	}

	
}
