/*
 * Names an exported color and the scale function that drives it, together with a list of
 * interpolated color permutations. It only stores these values and adds no behavior of its own.
 */
package com.galtetix.probe.content.globals;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.util.IDString;

public class ScaledChangeColorDefinition extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	@EditorFieldName(value="export name")
	private IDString name;

	@EditorFieldName(value="scale name")
	private IDString scaleFunctionName;

	@EditorFieldName(value="permutations")
	private InterpolatedColorDefinition[] permutations;

	/**
	 * Overrides ContentDefinition.getName to return this editor field instead of the external
	 * name, so toString shows this field whenever it is set.
	 */
	public IDString getName() {
		return name;
	}

	public void setName(IDString name) {
		this.name = name;
	}

	public IDString getScaleFunctionName() {
		return scaleFunctionName;
	}

	public void setScaleFunctionName(IDString scaleFunctionName) {
		this.scaleFunctionName = scaleFunctionName;
	}

	public InterpolatedColorDefinition[] getPermutations() {
		return permutations;
	}

	public void setPermutations(InterpolatedColorDefinition[] permutations) {
		this.permutations = permutations;
	}


}
