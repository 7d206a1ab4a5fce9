package com.galtetix.probe.content.res.models;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** A .jms model gives nodes, one part per material with a material reference, locations. */
public class ModelImportTest {

	@Test
	public void jmsModelIsRead() throws Exception {
		ModelDefinition model = new ModelDefinition();
		model.importRawFromFolder(new File(System.getProperty("probe.root"), "res/raw/models/player_ship"));
		assertEquals(1, model.getNodes().length);
		assertEquals("root", model.getNodes()[0].getName().toString());
		assertEquals(1, model.getParts().length);
		assertEquals("materials/ship_player", model.getParts()[0].getMaterial().getBaseFileName().toString());
		assertEquals(24, model.getParts()[0].getLocalData().getTriangles().length);
		assertEquals(48, model.getParts()[0].getLocalData().getVertices().length);
		assertEquals(4, model.getLocations().length);
		assertEquals("muzzle", model.getLocations()[1].getName().toString());
		assertEquals(1.2f, model.getLocations()[1].getRelativeTransform().origin.y, 1e-6f);
	}
}
