/*
 * Imports the player_ship physics folder and checks its two shapes: a sphere and a box lowered on
 * y, with their sizes and placement. It then builds a rigid body from those shapes and checks that
 * the body's bounds along x match the box's half extent.
 */
package com.galtetix.probe.content.res.physics;

import static org.junit.Assert.assertEquals;

import com.bulletphysics.linearmath.Transform;
import com.galtetix.probe.content.res.physics.CollisionParams.ShapePrimatives;

import java.io.File;

import javax.vecmath.Vector3f;

import org.junit.Test;

/** An .oppa file gives the body's shapes, with their rotation. */
public class PhysicsImportTest {

	@Test
	public void oppaShapesAreRead() throws Exception {
		ObjectPhysicsDefinition physics = new ObjectPhysicsDefinition();
		physics.importRawFromFolder(new File(System.getProperty("probe.root"), "res/raw/physics/player_ship"));
		CollisionParams[] shapes = physics.getPrimativeShapes();
		assertEquals(2, shapes.length);
		assertEquals(ShapePrimatives.SPHERE, shapes[0].getShapePrimative());
		// A delta of 0 means each parsed number must equal the expected float exactly.
		assertEquals(0.9f, shapes[0].getRadius(), 0f);
		assertEquals(ShapePrimatives.BOX, shapes[1].getShapePrimative());
		assertEquals(1.5f, shapes[1].getHalfExtents().x, 0f);
		assertEquals(-0.3f, shapes[1].getTransform().origin.y, 0f);

		// each shape keeps its rotation, so the box reaches x = +-1.5 in the body's bounds
		Vector3f min = new Vector3f(), max = new Vector3f();
		// The bounds are taken with an identity transform so they come out in the body's own
		// space; the 0.05 tolerance leaves room for small padding the shape may add around its
		// bounds.
		Transform identity = new Transform();
		identity.setIdentity();
		physics.createRigidBody().getCollisionShape().getAabb(identity, min, max);
		assertEquals(-1.5f, min.x, 0.05f);
		assertEquals(1.5f, max.x, 0.05f);
	}
}
