/*
 * Stores one RGBA colour and uploads it as a vec4 uniform, ignoring the value source. The stored
 * instance is never handed out: getColor writes into the caller's object and setColor reads from
 * it.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.util.ExColor4f;

import org.lwjgl.opengl.GL20;

public class ColorUniformParameter extends UniformParameter {
	
	private static final long serialVersionUID = 1L;
	
	private ExColor4f color;
	
	public ColorUniformParameter() {
		color = new ExColor4f();
	}
	
	public void getColor(ExColor4f color) {
		this.color.get(color);
	}
	
	public void setColor(ExColor4f color) {
		this.color.set(color);
	}

	@Override
	public void uploadUniform(int attributeIndex, ValueExporter valueSource) {
		// The components go to the shader in x, y, z, w order, which fills the vec4's four
		// channels.
		GL20.glUniform4f(attributeIndex, color.x, color.y, color.z, color.w);
	}

}
