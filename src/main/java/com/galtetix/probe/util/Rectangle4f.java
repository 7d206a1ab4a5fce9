/*
 * Rectangle packed into a Vector4f: x and y hold the origin, z and w the width and height; the
 * default is a unit square at zero.
 */
package com.galtetix.probe.util;

import javax.vecmath.Tuple4f;
import javax.vecmath.Vector4f;

public class Rectangle4f extends Vector4f {

	private static final long serialVersionUID = 1L;

	public Rectangle4f() { //from x, from y, to width, to height
		super(0.0f, 0.0f, 1.0f, 1.0f);
	}
	public Rectangle4f (float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public Rectangle4f (Tuple4f t) {
		super(t);
	}
	public Rectangle4f (float[] f) {
		super(f);
	}

}
