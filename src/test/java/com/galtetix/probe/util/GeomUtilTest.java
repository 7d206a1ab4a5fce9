/*
 * Checks that GeomUtil reads a heading from a rotation basis: the identity basis gives 0, and a
 * basis built for forwards along -x gives π/2.
 */
package com.galtetix.probe.util;

import static org.junit.Assert.assertEquals;

import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/** The heading of a basis comes from its forwards axis, column 1. */
public class GeomUtilTest {

	@Test
	public void headingOfBasisFollowsItsForwards() {
		Matrix3f basis = new Matrix3f();
		basis.setIdentity();
		assertEquals(0, GeomUtil.forwardsToHeading(basis), 1e-6f);
		// With forwards (-1,0,0) and up (0,0,1), the basis is turned a quarter turn from identity,
		// so the expected heading is π/2.
		GeomUtil.getRotationToForwardsUp(new Vector3f(-1, 0, 0), new Vector3f(0, 0, 1), basis);
		assertEquals((float) Math.PI / 2, GeomUtil.forwardsToHeading(basis), 1e-6f);
	}
}
