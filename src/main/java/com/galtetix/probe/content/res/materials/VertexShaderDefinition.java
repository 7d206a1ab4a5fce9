/*
 * Vertex stage of a ShaderDefinition: it supplies GL_VERTEX_SHADER as the shader object type and
 * "vert" as the source extension, matching the editor description.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;

import org.lwjgl.opengl.GL20;

@EditorTopLevelType
@EditorTypeName("Vertex Shader")
@EditorTypeDescription("requires '.vert' file extension")
public class VertexShaderDefinition extends ShaderDefinition {

	@Override
	protected int getShaderObjectParameter() {
		return GL20.GL_VERTEX_SHADER;
	}

	@Override
	public String getShaderSourceFileExtension() {
		return "vert";
	}

}
