/*
 * Small numeric helpers: random ranges drawn from a per-thread generator, linear and cosine-eased
 * interpolation of scalars and vecmath tuples, and clamping. It also has division-style functions
 * that return fixed results for zero or infinite denominators.
 */
package com.galtetix.probe.util;

import java.util.Random;

import javax.vecmath.Tuple2f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Tuple4f;

public class MiscUtil
{
	private MiscUtil()
	{}
	
	/**
	 * Each thread lazily gets its own Random, so threads never share one generator.
	 */
	private static final ThreadLocal<Random> random = new ThreadLocal<Random>()
	{
		@Override
		protected Random initialValue()
		{
			return new Random();
		}
	};
	
	/**
	 * nextFloat is in [0, 1), so the result runs from f1 up to but not including f2; reversed
	 * bounds work too.
	 */
	public static float randomRangef(float f1, float f2)
	{
		float range = f2 - f1;
		float r = random.get().nextFloat();
		return (f1 + (r * range));
	}
	
	/**
	 * The result is rounded to the nearest int, so both bounds can come up.
	 */
	public static int randomRangei(int i1, int i2)
	{
		return (int) Math.round(randomRangef(i2, i1));
	}

	public static boolean randomBoolean()
	{
		return random.get().nextBoolean();
	}

	/**
	 * u = 0 gives f1 and u = 1 gives f2. u is not clamped, so values outside 0..1 extrapolate.
	 */
	public static float lerp(float f1, float f2, float u)
	{
		return (f1 + (u *(f2-f1)));
	}
	
	/**
	 * Rounds after blending; lerp(0, 3, 0.5) gives 1.5 and then 2.
	 */
	public static int lerp(int i1, int i2, float u)
	{
		return (int) Math.round(lerp((float)i1, (float)i2, u));
	}
	
	/**
	 * NaN fails every comparison and is returned unchanged.
	 */
	public static float clamp(float in, float min, float max)
	{
		if (in == Float.NEGATIVE_INFINITY)
		{
			return min;
		}
		else if (in == Float.POSITIVE_INFINITY)
		{
			return max;
		}
		else if (in < min)
			return min;
		else if (in > max)
			return max;
		else
			return in;
	}
	
	/**
	 * Eases with half a cosine wave after taking u modulo 1: 0 gives 0, 0.25 gives about 0.146,
	 * and 0.5 gives 0.5.
	 */
	public static float smerpscale(float u)
	{
		return (0.5f * (float) (1.0 - Math.cos((u % 1.0f) * Math.PI)));
	}
		
	public static float smerp(float f1, float f2, float u)
	{
		return lerp(f1, f2, smerpscale(u));
	}
	
	public static int smerp(int f1, int f2, float u)
	{	
		return (int) Math.round(smerp((float)f1, (float)f2, u));
	}
	
	public static void smerp(Tuple3f v1, Tuple3f v2, float u, Tuple3f out)
	{	
		out.interpolate(v1, v2, smerpscale(u));
	}
	
	public static void smerp(Tuple2f v1, Tuple2f v2, float u, Tuple2f out)
	{	
		out.interpolate(v1, v2, smerpscale(u));
	}

	public static void smerp(Tuple4f v1, Tuple4f v2, float u, Tuple4f out)
	{	
		out.interpolate(v1, v2, smerpscale(u));
	}	
	
	// NOTE: friendly functions in this region behave as follows:
	// 	for a zero denominator they return 1, for an infinite one they return 0;
	//  otherwise, they return the equivalent java math function	
	
	public static float friendlyFraction(float numerator, float denominator)
	{
		if (denominator == 0.0f)
		{
			return 1.0f;
		}
		else if (denominator == Float.NEGATIVE_INFINITY || denominator == Float.POSITIVE_INFINITY)
		{
			return 0.0f;
		}
		else
		{
			return (numerator / denominator);
		}
	}
	
	public static float friendlyModulus(float numerator, float denominator)
	{
		if (denominator == 0.0f)
		{
			return 1.0f;
		}
		else if (denominator == Float.NEGATIVE_INFINITY || denominator == Float.POSITIVE_INFINITY)
		{
			return 0.0f;
		}
		else
		{
			return numerator % denominator;
		}
	}
	
	public static float friendlyPeriodicFraction(float numerator, float denominator)
	{
		if (denominator == 0.0f)
		{
			return 1.0f;
		}
		else if (denominator == Float.NEGATIVE_INFINITY || denominator == Float.POSITIVE_INFINITY)
		{
			return 0.0f;
		}
		else
		{
			// Gives the position within the current period. 7 and 2 give 0.5, and because Java's %
			// keeps the numerator's sign, -7 and 2 give -0.5.
			return (numerator % denominator) / denominator;
		}
	}

}
