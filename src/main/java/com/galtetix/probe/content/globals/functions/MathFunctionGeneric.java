/*
 * A MathFunction that picks one fixed curve shape and returns resultAdd + resultScale * curve(x),
 * which the base class then clips. The default instance uses the constant curve ONE with scale 1
 * and add 0. It evaluates to 1 for every x.
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;

@EditorTypeName("Generic Function")
@EditorTypeDescription("Generic math functions follow pre-defined curves followed by scaling and adding constants to the result.")
public class MathFunctionGeneric extends MathFunction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Exponents below 1 rise quickly near 0, and exponents above 1 rise slowly. At x = 0.25,
	 * VERY_EARLY gives about 0.707, EARLY 0.5, LATE 0.0625 and VERY_LATE about 0.0039; all four
	 * give 1 at x = 1.
	 */
	private static final float EXPONENT_VERY_EARLY = 0.25f;
	private static final float EXPONENT_EARLY = 0.5f;
	
	private static final float EXPONENT_VERY_LATE = 4.f;
	private static final float EXPONENT_LATE = 2.f;

	public static enum GENERIC_FUNCTION_BASE_TYPES {
		
		ONE("one"),
		ZERO("zero"),
		IDENTITY("identity"),
		HALF_SINE("half sine-wave"),
		FULL_SINE("full sine-wave"),
		VERY_EARLY("very early"),
		EARLY("early"),
		LATE("late"),
		VERY_LATE("very late");
		
		private final String s;
		
		private GENERIC_FUNCTION_BASE_TYPES(String s) {
			this.s = s;
		}
		
		public String toString() {
			return s;
		}
	}
	
	@EditorFieldName("function curve")
	private GENERIC_FUNCTION_BASE_TYPES type;
	
	@EditorFieldName("scale")
	private float resultScale;
	
	@EditorFieldName("add")
	@EditorFieldToolTip("applied after scaling")
	private float resultAdd;

	public MathFunctionGeneric() {
		this.type = GENERIC_FUNCTION_BASE_TYPES.ONE;
		this.resultScale = 1.f;
		this.resultAdd = 0.f;
	}
	
	public MathFunctionGeneric(FUNCTION_CLIP_MODES clipMode, GENERIC_FUNCTION_BASE_TYPES type, float resultScale, float resultAdd) {
		super(clipMode);
		this.type = type;
		this.resultScale = resultScale;
		this.resultAdd = resultAdd;
	}

	public GENERIC_FUNCTION_BASE_TYPES getType() {
		return type;
	}

	public void setType(GENERIC_FUNCTION_BASE_TYPES type) {
		this.type = type;
	}

	public float getResultScale() {
		return resultScale;
	}

	public void setResultScale(float resultScale) {
		this.resultScale = resultScale;
	}

	public float getResultAdd() {
		return resultAdd;
	}

	public void setResultAdd(float resultAdd) {
		this.resultAdd = resultAdd;
	}

	protected float evalInternal(float x) {
		switch (type) {
		case ONE:
			// ONE and ZERO ignore x entirely; they differ only in whether resultScale is added.
			return resultAdd + resultScale;
		case ZERO:
			return resultAdd;
		case IDENTITY:
			return resultAdd + (resultScale * x);
		// The % keeps x inside one period, over which the curve rises from 0 to 1. For example, x
		// = 0.5 gives 0.5 * (1 - cos(pi/2)) = 0.5, and x = 1.5 wraps to the same 0.5.
		case HALF_SINE:
			return resultAdd + (resultScale * .5f *
					(float)(1.0 - Math.cos((x % 1.f) * Math.PI)));
		// No wrap is needed because cos(2 pi x) already repeats every 1. The curve is 0 at x = 0,
		// 1 at x = 0.5, and 0 again at x = 1.
		case FULL_SINE:
			return resultAdd + (resultScale * .5f *
					(float)(1.0 - Math.cos(x * 2.0 * Math.PI)));
		case VERY_EARLY:
			// Negative inputs are clamped to 0 before Math.pow, which returns NaN for a negative
			// base with a fractional exponent. With the clamp, any x < 0 yields just resultAdd.
			x = (x < 0.f) ? 0.f : x;
			return resultAdd + (resultScale * (float)Math.pow(x, EXPONENT_VERY_EARLY));
		case EARLY:
			x = (x < 0.f) ? 0.f : x;
			return resultAdd + (resultScale * (float)Math.pow(x, EXPONENT_EARLY));
		case LATE:
			x = (x < 0.f) ? 0.f : x;
			return resultAdd + (resultScale * (float)Math.pow(x, EXPONENT_LATE));
		case VERY_LATE:
			x = (x < 0.f) ? 0.f : x;
			return resultAdd + (resultScale * (float)Math.pow(x, EXPONENT_VERY_LATE));
		default:
			return 0.f;
		}
	}
}
