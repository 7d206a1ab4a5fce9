/*
 * Holds one int, 0 until setValue, and sends it with glUniform1i to the location given as
 * attributeIndex on each uploadUniform; valueSource is ignored, so the uniform keeps the stored
 * value until setValue changes it.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.probe.content.globals.functions.ValueExporter;

import org.lwjgl.opengl.GL20;

/**
 * Uploads a fixed int.
 */
public class IntegerUniformParameter extends UniformParameter {

	private static final long serialVersionUID = 1L;
	
	private int value;
	
	public IntegerUniformParameter() {
		
	}
	
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void uploadUniform(int attributeIndex, ValueExporter valueSource) {
		GL20.glUniform1i(attributeIndex, value);
	}

}
