/*
 * Gives ShaderDefinition the fragment stage for glCreateShader and the .frag extension it uses to
 * pick the source file during import.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;

import org.lwjgl.opengl.GL20;

@EditorTopLevelType
@EditorTypeName("Fragment Shader")
@EditorTypeDescription("requires '.frag' file extension")
public class FragmentShaderDefinition extends ShaderDefinition {

	@Override
	public String getShaderSourceFileExtension() {
		return "frag";
	}
	
	@Override
	protected int getShaderObjectParameter() {
		return GL20.GL_FRAGMENT_SHADER;
	}

}
