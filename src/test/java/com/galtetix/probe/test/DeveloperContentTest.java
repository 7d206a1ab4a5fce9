/*
 * Reads each listed definition file from res/content through an EditorCore workspace set up with
 * the game's type registry, and resolves the references each one depends on. Checks are made on
 * the loaded objects, chosen by their position in READ: model locations, missile lifespan, moving
 * a projectile through its root node in a minimal level, shader culling, material names, dynamic
 * uniforms, sound buffer counts, effect spawns and gun count.
 */
package com.galtetix.probe.test;

import static org.junit.Assert.*;

import com.galtetix.editor.EditorCore;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.editor.ui.ConsoleEditorInterface;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.ShaderProgramDefinition;
import com.galtetix.probe.content.res.materials.parameters.UniformParameter;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.res.models.ModelLocationDefinition;
import com.galtetix.probe.content.res.sfx.SoundImpulseDefinition;
import com.galtetix.probe.content.res.sfx.SoundIntroOutroDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.fx.vfx.VfxParticleDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.util.Workspace;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.bulletphysics.linearmath.Transform;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** H1-H13: every definition the developer programs read resolves from the shipped res/content, with what they use. */
public class DeveloperContentTest {

	/**
	 * The order of this array matters, because the checks pick entries by index: 0 missile, 2
	 * player ship unit, 5 particle, 8 fire_missile sequence, 10 demo_plasma material, 11 player
	 * ship model, 12 grunt model, 14 impulse sound, 16 intro and outro sound.
	 */
	private static final String[] READ = { "objects/weapons/missile/missile.projectiledefinition",
			"objects/weapons/missile/fui.projectiledefinition", "units/player_ship/player_ship.playerslaveunitdefinition",
			"weapons/missile_launcher/projectile/projectile.projectiledefinition",
			"levels/test_level/test_level.leveldefinition", "test_particle.vfxparticledefinition",
			"particle_test.leveldefinition", "test_chain.chaindefinition",
			"weapons/missile_launcher/effects/fire_missile.fxsequencedefinition", "test_sequence.fxsequencedefinition",
			"globals/shared_materials/demo_plasma.materialdefinition", "units/player_ship/player_ship.modeldefinition",
			"units/grunt/grunt.modeldefinition", "test_projectile.projectiledefinition",
			"test_impulse.soundimpulsedefinition", "test_looping.soundloopingdefinition",
			"test_io.soundintrooutrodefinition" };

	/**
	 * Collects location names into a set, so the checks test membership; any duplicate names
	 * collapse into one entry.
	 */
	private static Set<String> locations(ModelDefinition model) {
		Set<String> locations = new HashSet<String>();
		for (ModelLocationDefinition l : model.getLocations()) {
			locations.add(l.getName().toString());
		}
		return locations;
	}

	@Test
	public void everyReadDefinitionResolves() throws Exception {
		// built as TestEditor builds it, on the shipped content
		EditorCore editor = new EditorCore(new ConsoleEditorInterface());
		// If the probe.root property is unset, the parent passed to File is null and the path
		// becomes the relative res/content under the working directory.
		Workspace workspace = new Workspace(new File(System.getProperty("probe.root"), "res/content").getPath());
		editor.setWorkspace(workspace);
		editor.setTypeRegistry(GameEditorTypeRegistry.getInstance());
		Object[] read = new Object[READ.length];
		for (int i = 0; i < READ.length; i++) {
			// Each definition is read and then resolved deeply (true), so the later getReference
			// calls find the models, materials and shaders already loaded.
			read[i] = editor.readFileToInstance(READ[i]);
			((ExternalReferenceable) read[i]).resolveDependentReferences(workspace, editor.getTypeRegistry(), true);
		}

		// The player ship model must have all four locations: gun, muzzle, engine and main_gun.
		assertTrue(locations((ModelDefinition) read[11]).containsAll(java.util.Arrays.asList("gun", "muzzle", "engine", "main_gun")));
		// GameBootStrap flies the missile and places fui at its engine; GameBootStrap2 pushes the ship
		ProjectileDefinition missile = (ProjectileDefinition) read[0];
		assertTrue(locations(missile.getModel().getReference()).contains("engine"));
		// The missile must live for at least 60.
		assertTrue(missile.getLifespan() >= 60f);
		// as GameBootStrap's arrows move it: through its root node, between level updates
		Game game = new Game("Test");
		// A level built on an empty, resolved LevelDefinition gives the projectile a place to go
		// with no other content.
		LevelInstance<LevelDefinition> level = new LevelInstance<LevelDefinition>();
		level.setGame(game);
		LevelDefinition empty = new LevelDefinition();
		empty.resolveDependentReferences(workspace, editor.getTypeRegistry(), true);
		level.setDefinition(empty);
		ProjectileInstance<ProjectileDefinition> flown = new ProjectileInstance<ProjectileDefinition>();
		flown.setGame(game);
		flown.setDefinition(missile);
		flown.placeSelfInLevel(level);
		Transform t = new Transform();
		flown.getRootNode().getWorldTransform(t);
		// The root node starts at x 0 and is moved by -5, so its expected x is -5.
		t.origin.x -= 5f;
		flown.getRootNode().setWorldTransform(t);
		// After one 0.1 update, the projectile's own transform must follow the root node move: x =
		// -5 within 0.01.
		level.update(0.1f);
		flown.getWorldTransform(t);
		assertEquals(-5f, t.origin.x, 0.01f);
		// The player ship unit must have a positive impulse scale.
		assertTrue(((UnitDefinition) read[2]).getImpulseScale() > 0f);
		// GameBootStrap4 looks at its particles' billboards from behind
		assertTrue(((ShaderProgramDefinition) ((VfxParticleDefinition) read[5]).getMaterial().getReference().getStyles()[0]
				.getShaderProgram().getReference()).isDisableBackfaceCulling());
		// The grunt model's first part must use the material whose base file name is
		// materials/ship_enemy.
		assertEquals("materials/ship_enemy",
				((ModelDefinition) read[12]).getParts()[0].getMaterial().getBaseFileName().toString());

		// Gathers the dynamic uniform names of the plasma material's first style; three of them
		// must be present.
		Set<String> uniforms = new HashSet<String>();
		for (UniformParameter u : ((MaterialDefinition) read[10]).getStyles()[0].getParameters()
				.getDynamicUniforms()) {
			uniforms.add(u.getName().toString());
		}
		assertTrue(uniforms.containsAll(
				java.util.Arrays.asList("plasma_animation_scale_1", "plasma_animation_scale_2", "plasma_color")));

		// The impulse sound must have one buffer and the intro/outro sound one body buffer.
		assertEquals(1, ((SoundImpulseDefinition) read[14]).getNumBuffers());
		assertEquals(1, ((SoundIntroOutroDefinition) read[16]).getNumBodyBuffers());
		// The first part of the fire_missile sequence's first event must name something to spawn.
		assertNotNull(((FxSequenceDefinition) read[8]).getEvents()[0]
				.getParts()[0].getSpawned());
		// The player ship unit must have exactly one set of gun parameters.
		assertEquals(1, ((UnitDefinition) read[2]).getGunParameters().length);
	}
}
