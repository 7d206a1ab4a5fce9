/*
 * Holds one float, 0 until setValue, and sends it unchanged with glUniform1f to the location given
 * as attributeIndex each time uploadUniform runs; valueSource is ignored, so the value never
 * follows game state.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.probe.content.globals.functions.ValueExporter;

import org.lwjgl.opengl.GL20;

/**
 * Uploads a fixed float.
 */
public class FloatUniformParameter extends UniformParameter {

	private static final long serialVersionUID = 1L;
	
	private float value;
	
	public FloatUniformParameter() {
		
	}
	
	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	@Override
	public void uploadUniform(int attributeIndex, ValueExporter valueSource) {
		GL20.glUniform1f(attributeIndex, value);
	}

}
