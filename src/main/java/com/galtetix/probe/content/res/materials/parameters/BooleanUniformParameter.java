/*
 * Holds one boolean, false until setValue, and sends it as 1 or 0 with glUniform1i, the call that
 * GLSL bool uniforms take, to the location given as attributeIndex; valueSource is ignored.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.probe.content.globals.functions.ValueExporter;

import org.lwjgl.opengl.GL20;

/**
 * Uploads a fixed bool.
 */
public class BooleanUniformParameter extends UniformParameter {

	private static final long serialVersionUID = 1L;
	
	private boolean value;
	
	public BooleanUniformParameter() {
		
	}
	
	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	@Override
	public void uploadUniform(int attributeIndex, ValueExporter valueSource) {
		GL20.glUniform1i(attributeIndex, value ? 1 : 0);
	}

}
