/*
 * A MathFunction defined by (x, y) points. Below the first x it holds the first y, above the last
 * x it holds the last y, and between points it interpolates linearly along the segment that
 * contains x. evalInternal assumes the points are sorted by x. sortPoints sorts them in place and
 * runs after internalization, while an array given to the constructor is used in its given order.
 * The default points (0,0) and (1,1) make the identity on [0, 1].
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.editor.annotations.EditorFieldArraySize;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldDisallowTypeSelection;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.InternalizationTask;

import java.util.Arrays;
import java.util.Comparator;

import javax.vecmath.Vector2f;

@EditorTypeName("Piecewise Function")
@EditorTypeDescription("Piecewise functions follow a defined path along given points.")
public class MathFunctionPiecewise extends MathFunction {

	private static final long serialVersionUID = 2L;
	
	private static final String ERROR_PIECEWISE_ZERO_PAIRS = "Illegal piecewise function definition: must have at least one (x,y) pair";
	
	@EditorFieldArraySize(min = 1)
	@EditorFieldNumericValue(min = 0.0, max = 1.0)
	@EditorFieldName("coordinates")
	@EditorFieldDescription("sorted by x-axis at compile time")
	@EditorFieldDisallowTypeSelection
	private Vector2f[] points;
	
	/**
	 * Rejects a null or empty array, then keeps the caller's array itself, so sortPoints later
	 * reorders that same array.
	 */
	public MathFunctionPiecewise(FUNCTION_CLIP_MODES clipMode, Vector2f[] points) {
		super(clipMode);
		if (points == null || points.length == 0)
			throw new IllegalArgumentException(ERROR_PIECEWISE_ZERO_PAIRS);
		this.points = points;
	}
	
	public MathFunctionPiecewise() {
		super();
		this.points = new Vector2f[] {new Vector2f(0.f, 0.f), new Vector2f(1.f, 1.f)};
	}

	@Override
	protected float evalInternal(float x) {
		// A single point makes a constant function whatever x is.
		if (points.length == 1)
			return points[0].y; // constant
		else if (x <= points[0].x)
			return points[0].y; // constant
		else if (x >= points[points.length - 1].x)
			return points[points.length - 1].y; // constant
		else {
			// linear
			int n = 0;
			// The scan stops at the first segment whose right end is at least x. The cap at length
			// - 2 keeps n + 1 in range. For points (0,0), (0.5,1), (1,0) and x = 0.75, n becomes
			// 1, the slope is (1 - 0) / (0.5 - 1) = -2, the intercept is 1 + 1 = 2, and the result
			// is 0.5.
			while (n < points.length - 2 && x > points[n + 1].x)
				n++;
			
			// With sorted points, the chosen segment always has points[n].x < x <= points[n+1].x.
			// The denominator is therefore never zero, even when two points share an x.
			float slope = (points[n].y - points[n+1].y) / (points[n].x - points[n+1].x);
			float intercept = points[n].y - (slope * points[n].x);
			return (slope * x) + intercept;
		}
	}

	@Override
	public void internalizationPostProcessing(InternalizationTask internalizationTask) {
		super.internalizationPostProcessing(internalizationTask);
		// Sorting happens after the superclass post-processing, so evaluation sees points ordered
		// by x.
		sortPoints();
	}
	
	public void sortPoints()
	{
		if (points == null) return;
		
		// Arrays.sort on objects is stable, so points with equal x keep their relative order.
		Arrays.sort(points, 0, points.length, new Comparator<Vector2f>() {
			@Override
			public int compare(Vector2f arg0, Vector2f arg1) {
				if (arg0.x < arg1.x)
					return -1;
				else if (arg0.x > arg1.x)
					return 1;
				else
					return 0;
			}
		});
	}
}
