/*
 * Per-program settings: a sort bias and an ordered array of uniform parameters. apply pushes each
 * uniform through the program's descriptor, and reference collection walks the same array. Both
 * skip a null array, so a material without uniforms needs no empty array.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.parameters.UniformParameter;

import java.util.List;

public class ShaderProgramParameters extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	@EditorFieldName("sort bias")
	@EditorFieldToolTip("bias resolves conflicts between alpha-tested transparency materials. materials with high bias are sorted in front of those with low bias.")
	private int sortBias;

	public int getSortBias() {
		return sortBias;
	}

	public void setSortBias(int sortBias) {
		this.sortBias = sortBias;
	}

	@EditorFieldName("uniform parameters")
	private UniformParameter[] dynamicUniforms;

	public UniformParameter[] getDynamicUniforms() {
		return dynamicUniforms;
	}

	public void setDynamicUniforms(UniformParameter[] dynamicUniforms) {
		this.dynamicUniforms = dynamicUniforms;
	}

	/**
	 * Uploads each uniform in array order, so the program must already be current. A null array
	 * uploads nothing, as in addRequiredExternalReferencesToList.
	 */
	public void apply(ShaderProgramDescriptor program, ValueExporter valueSource) {

		if (dynamicUniforms != null)
			for (int i = 0; i < dynamicUniforms.length; i++)
				dynamicUniforms[i].uploadUniform(program, valueSource);

	}

	/**
	 * No uniform state is reverted here; unuseAndUnapply still calls it after unbinding the
	 * program.
	 */
	public void unapply(ShaderProgramDescriptor program, ValueExporter valueSource) {

	}

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// With no uniforms, only the superclass's references are added.
		if (dynamicUniforms != null)
			for (UniformParameter uniform : dynamicUniforms)
				uniform.addRequiredExternalReferencesToList(references);
	}
}
