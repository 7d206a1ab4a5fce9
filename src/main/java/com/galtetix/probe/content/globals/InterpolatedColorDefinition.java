/*
 * A pair of color bounds plus two blend options, used to compute a color between the bounds. It is
 * not marked as a top-level editor type and appears inside other definitions, such as the
 * permutations of ScaledChangeColorDefinition.
 */
package com.galtetix.probe.content.globals;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.util.ExColor4f;

public class InterpolatedColorDefinition extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	@EditorFieldName(value="blend colors in hsv")
	private boolean blendInHSV;

	@EditorFieldName(value="blend hue the long way")
	private boolean blendLongPath;

	@EditorFieldName(value="lower bound")
	private ExColor4f lowerBound;

	@EditorFieldName(value="upper bound")
	private ExColor4f upperBound;
	
	public InterpolatedColorDefinition() {
		super();
	}

	public boolean isBlendInHSV() {
		return blendInHSV;
	}

	public void setBlendInHSV(boolean blendInHSV) {
		this.blendInHSV = blendInHSV;
	}

	public boolean isBlendLongPath() {
		return blendLongPath;
	}

	public void setBlendLongPath(boolean blendLongPath) {
		this.blendLongPath = blendLongPath;
	}

	public ExColor4f getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(ExColor4f lowerBound) {
		this.lowerBound = lowerBound;
	}

	public ExColor4f getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(ExColor4f upperBound) {
		this.upperBound = upperBound;
	}

	/**
	 * Writes the result into dest instead of returning a new color, so a caller can reuse one
	 * object across calls. amt, both bounds and both flags go unchanged to ExColor4f.interpolate.
	 */
	public void getInterpolatedColor(ExColor4f dest, float amt) {
		dest.interpolate(this.lowerBound, this.upperBound, amt, this.blendInHSV, this.blendLongPath);
	}

}
