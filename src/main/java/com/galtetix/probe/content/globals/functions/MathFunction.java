/*
 * Base class for one-argument float curves. Each subclass supplies the raw curve in evalInternal.
 * eval runs that curve and then clamps the result according to the clip mode. The no-argument
 * constructor picks ZERO_TO_ONE, so a function built that way returns values only in [0, 1].
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.editor.annotations.DefinitionDefaultAbstractImplementer;

@EditorTypeName("Math Function")
@EditorTypeDescription("Properties universal to math functions")
@DefinitionDefaultAbstractImplementer(MathFunctionGeneric.class)
public abstract class MathFunction extends ContentDefinition {
	
	private static final long serialVersionUID = 1l;

	public static enum FUNCTION_CLIP_MODES {
		
		NONE("no output clipping"),
		ZERO_TO_ONE("clip between [0, 1]"),
		NEG_ONE_TO_ONE("clip between [-1, 1]"),
		ABOVE_ZERO("clip between [0, +inf)");
		
		private final String s;
		
		private FUNCTION_CLIP_MODES(String s) {
			this.s = s;
		}
		
		public String toString() {
			return s;
		}
	}
	
	@EditorFieldName("clip mode")
	@EditorFieldToolTip("How this function clips its output values; note that values < 0 are considered to indicate \"disabled\" for function exports")
	private FUNCTION_CLIP_MODES clipMode;

	public MathFunction(FUNCTION_CLIP_MODES clipMode) {
		this.clipMode = clipMode;
	}
	
	public MathFunction() {
		this.clipMode = FUNCTION_CLIP_MODES.ZERO_TO_ONE;
	}

	public FUNCTION_CLIP_MODES getClipMode() {
		return clipMode;
	}

	public void setClipMode(FUNCTION_CLIP_MODES clipMode) {
		this.clipMode = clipMode;
	}
	
	/**
	 * Clamps the raw value, for example 1.5 becomes 1 under ZERO_TO_ONE and -3 becomes -1 under
	 * NEG_ONE_TO_ONE. A NaN fails every comparison, so it passes through all modes unchanged.
	 */
	public float eval(float x) {
		float result = evalInternal(x);
		switch (clipMode) {
		case NONE:
			return result;
		case ZERO_TO_ONE:
			return (result < 0.f) ? 0.f : ((result > 1.f) ? 1.f : result);
		case NEG_ONE_TO_ONE:
			return (result < -1.f) ? -1.f : ((result > 1.f) ? 1.f : result);
		case ABOVE_ZERO:
			return (result < 0.f) ? 0.f : result;
		default:
			return 0.f;
		}
	}
	
	/**
	 * Returns the unclipped value; eval applies the clip afterwards.
	 */
	protected abstract float evalInternal(float x);
}
