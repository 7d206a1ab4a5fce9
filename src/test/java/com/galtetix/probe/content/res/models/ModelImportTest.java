/*
 * Imports the player ship .jms model from the project's raw files and checks its single node, its
 * single material part with its triangle and vertex counts, and its named locations. A second test
 * edits the material list so that two materials exist while every triangle still uses the first.
 * It expects the unused material to yield a part with no triangles.
 */
package com.galtetix.probe.content.res.models;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A .jms model gives nodes, one part per material with a material reference, locations. */
public class ModelImportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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
		// The 1e-6 tolerance allows for float rounding of the parsed origin value.
		assertEquals(1.2f, model.getLocations()[1].getRelativeTransform().origin.y, 1e-6f);
	}

	@Test
	public void materialWithoutTrianglesGetsAnEmptyPart() throws Exception {
		String jms = new String(Files.readAllBytes(new File(System.getProperty("probe.root"),
				"res/raw/models/player_ship/player_ship.jms").toPath()), StandardCharsets.UTF_8);
		jms = jms.replace("1\nmaterials/ship_player\n<none>\n", "2\nmaterials/ship_player\n<none>\nmaterials/ship_enemy\n<none>\n");
		Files.write(folder.newFile("two_materials.jms").toPath(), jms.getBytes(StandardCharsets.UTF_8));
		ModelDefinition model = new ModelDefinition();
		model.importRawFromFolder(folder.getRoot());
		assertEquals(2, model.getParts().length);
		assertEquals(24, model.getParts()[0].getLocalData().getTriangles().length);
		assertEquals("materials/ship_enemy", model.getParts()[1].getMaterial().getBaseFileName().toString());
		assertEquals(0, model.getParts()[1].getLocalData().getTriangles().length);
	}
}
