/*
 * Builds the shortest-arc rotation from +y to +z, prints its angle as a fraction of pi, and then
 * rotates +y by that rotation and prints the result.
 */
package com.galtetix.probe.test.geom;

import com.bulletphysics.linearmath.QuaternionUtil;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class Test
{
	public static void main(String[] args)
	{
		Vector3f linear = new Vector3f(0, 1, 0);
		Vector3f side = new Vector3f(0, 0, 1);

		Quat4f rotation = new Quat4f();
		QuaternionUtil.shortestArcQuat(linear, side, rotation);

		AxisAngle4f test = new AxisAngle4f();
		test.set(rotation);
		// The vectors are perpendicular, so this should print about 0.5.
		System.out.println(test.angle / Math.PI);

		QuaternionUtil.quatRotate(rotation, linear, linear);
		System.out.println(linear);
	}
}
