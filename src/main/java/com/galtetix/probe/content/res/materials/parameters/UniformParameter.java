package com.galtetix.probe.content.res.materials.parameters;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.ShaderProgramDescriptor;
import com.galtetix.util.IDString;

/**
 * UniformParameters define information to upload to the GL layer (which requires a valid program to be bound
 * before doing so).  Each instance names the uniform it affects through its name field.
 *
 */
@EditorTypeName(value = "Uniform Parameter")
public abstract class UniformParameter extends ContentDefinition {

	private static final long serialVersionUID = 1L;
	
	
	@EditorFieldName("parameter name")
	@EditorFieldToolTip("the name of the uniform in the shader code to bind to")
	private IDString name;
	
	public UniformParameter() {
		
	}
	
	@Override
	public IDString getName() {
		return name;
	}

	public void setName(IDString name) {
		this.name = name;
	}
	
	/**
	 * The name is resolved against this program on every call. The program must already be bound,
	 * because glUniform writes to the current program.
	 */
	public void uploadUniform(ShaderProgramDescriptor program, ValueExporter valueSource) {
		uploadUniform(program.getUniformIndex(name), valueSource);
	}
	
	/**
	 * assume that the shader program that contains uniformIndex is already bound.
	 */
	public abstract void uploadUniform(int uniformIndex, ValueExporter valueSource);
	
}
