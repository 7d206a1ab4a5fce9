package com.galtetix.probe.content.res.physics;

import static org.junit.Assert.assertEquals;

import com.galtetix.probe.content.res.physics.CollisionParams.ShapePrimatives;

import java.io.File;

import org.junit.Test;

/** E9: an .oppa file gives the body's shapes. */
public class PhysicsImportTest {

	@Test
	public void oppaShapesAreRead() throws Exception {
		ObjectPhysicsDefinition physics = new ObjectPhysicsDefinition();
		physics.importRawFromFolder(new File(System.getProperty("probe.root"), "res/raw/physics/player_ship"));
		CollisionParams[] shapes = physics.getPrimativeShapes();
		assertEquals(2, shapes.length);
		assertEquals(ShapePrimatives.SPHERE, shapes[0].getShapePrimative());
		assertEquals(0.9f, shapes[0].getRadius(), 0f);
		assertEquals(ShapePrimatives.BOX, shapes[1].getShapePrimative());
		assertEquals(1.5f, shapes[1].getHalfExtents().x, 0f);
		assertEquals(-0.3f, shapes[1].getTransform().origin.y, 0f);
	}
}
