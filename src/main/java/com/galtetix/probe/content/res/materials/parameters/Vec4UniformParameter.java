/*
 * Uploads a fixed four-component vector as a vec4 uniform, ignoring the value source. The vector
 * is kept by reference, so changes to the object passed to setValue or returned by getValue alter
 * the next upload.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.editor.annotations.EditorFieldDisallowTypeSelection;
import com.galtetix.probe.content.globals.functions.ValueExporter;

import javax.vecmath.Vector4f;

import org.lwjgl.opengl.GL20;

public class Vec4UniformParameter extends UniformParameter {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The constructor leaves this null, so a value must be set before uploadUniform reads it.
	 */
	@EditorFieldDisallowTypeSelection
	private Vector4f value;
	
	public Vec4UniformParameter() {
		
	}

	public Vector4f getValue() {
		return value;
	}

	public void setValue(Vector4f value) {
		this.value = value;
	}

	@Override
	public void uploadUniform(int attributeIndex, ValueExporter valueSource) {
		GL20.glUniform4f(attributeIndex, value.x, value.y, value.z, value.w);
	}

}
