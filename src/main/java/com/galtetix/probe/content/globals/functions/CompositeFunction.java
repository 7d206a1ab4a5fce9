/*
 * Computes one named float from up to two other named floats held by a ValueExporter, and writes
 * the result back under its own name. apply reads inputs a and b, negates and then flips each one
 * if those flags are set, and combines them with the chosen operation. It passes that value
 * through outputOperation and stores it with setExportFloat. An input can be the output of another
 * composite function, and apply reads whatever value the exporter holds at the time of the call,
 * so a producer must be applied before the functions that read its output.
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

public class CompositeFunction extends ContentDefinition {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * toString returns the formula text, such as "a + b", rather than the constant name.
	 */
	public static enum CONTENT_FUNCTION_OPERATION_TYPES {
		
		A("a"),
		ABS_A("abs(a)"),
		A_PLUS_B("a + b"),
		A_TIMES_B("a * b"),
		A_OVER_B("a / b"),
		MIN_A_B("min(a, b)"),
		MAX_A_B("max(a, b)"),
		POW_A_B("a ^ b"),
		MOD_A_B("a % b"),
		PEROIDIC_A_B("a periodic (a % b) / b");
		
		private final String s;

		private CONTENT_FUNCTION_OPERATION_TYPES(String s) {
			this.s = s;
		}
		
		public String toString() {
			return s;
		}
	}
	
	@EditorFieldName("export name")
	@EditorFieldToolTip("will overwrite any existing export float value with this name")
	private IDString name;
	
	@EditorFieldName("input operation")
	@EditorFieldToolTip("result = this operation on a and b")
	private CONTENT_FUNCTION_OPERATION_TYPES operation;
	
	@EditorFieldName("input a name")
	@EditorFieldToolTip("a = import float of this name (can be a composite function)")
	private IDString aInputName;
	
	@EditorFieldName("negate input a")
	@EditorFieldToolTip("if enabled, operation behaves as though a = -1 * a")
	private boolean negateA;
	
	@EditorFieldName("flip input a")
	@EditorFieldToolTip("if enabled, operation behaves as though a = 1 - a (performed after negation)")
	private boolean flipA;
	
	@EditorFieldName("input b name")
	@EditorFieldToolTip("b = import float of this name (can be a composite function)")
	private IDString bInputName;
	
	@EditorFieldName("negate input b")
	@EditorFieldToolTip("if enabled, operation behaves as though b = -1 * b")
	private boolean negateB;
	
	@EditorFieldName("flip input b (after negation)")
	@EditorFieldToolTip("if enabled, operation behaves as though b = 1 - b (performed after negation)")
	private boolean flipB;
	
	@EditorFieldName("output operation")
	private MathFunction outputOperation;
	
	public IDString getName() {
		return name;
	}

	public void setName(IDString name) {
		this.name = name;
	}

	public CONTENT_FUNCTION_OPERATION_TYPES getOperation() {
		return operation;
	}

	public void setOperation(CONTENT_FUNCTION_OPERATION_TYPES operation) {
		this.operation = operation;
	}

	public IDString getAInputName() {
		return aInputName;
	}

	public void setaInputName(IDString aInputName) {
		this.aInputName = aInputName;
	}

	public IDString getBInputName() {
		return bInputName;
	}

	public void setbInputName(IDString bInputName) {
		this.bInputName = bInputName;
	}

	public MathFunction getOutputOperation() {
		return outputOperation;
	}

	public void setOutputOperation(MathFunction outputOperation) {
		this.outputOperation = outputOperation;
	}

	public void apply(ValueExporter exporter) {
		// An empty input name skips the lookup and counts as 0, so operations that use only a can
		// leave b unnamed.
		float a = aInputName.isEmpty() ? 0.f : exporter.getExportFloat(aInputName);
		float b = bInputName.isEmpty() ? 0.f : exporter.getExportFloat(bInputName);
		
		// Negation runs before flipping: with a = 0.25 and both flags set, a becomes -0.25 and
		// then 1 - (-0.25) = 1.25.
		if (negateA)
			a *= -1.f;
		if (negateB)
			b *= -1.f;
		
		if (flipA)
			a = 1.f - a;
		if (flipB)
			b = 1.f - b;
		
		float result;
		switch (operation) {
		// A and ABS_A ignore b, so b's name and flags have no effect on them.
		case A:
			result = a;
			break;
		case ABS_A:
			result = (a < 0.f) ? -a : a;
			break;
		case A_PLUS_B:
			result = a + b;
			break;
		case A_TIMES_B:
			result = a * b;
			break;
		case A_OVER_B:
			// Division, modulus and the periodic case go through MiscUtil helpers rather than the
			// raw / and % operators.
			result = MiscUtil.friendlyFraction(a, b);
			break;
		case MIN_A_B:
			result = (a < b) ? a : b;
			break;
		case MAX_A_B:
			result = (a > b) ? a : b;
			break;
		case POW_A_B:
			// Math.pow works in double and the result is narrowed to float; for example, a = 2 and
			// b = 3 gives 8.
			result = (float)Math.pow(a, b);
			break;
		case MOD_A_B:
			result = MiscUtil.friendlyModulus(a, b);
			break;
		case PEROIDIC_A_B:
			result = MiscUtil.friendlyPeriodicFraction(a, b);
			break;
		default:
			result = 0.f;
			break;
		}
		
		// The output function's curve and clip mode shape the stored value; for example, a
		// ZERO_TO_ONE clip turns 1.25 into 1.
		result = outputOperation.eval(result);
		exporter.setExportFloat(name, result);
	}
}
