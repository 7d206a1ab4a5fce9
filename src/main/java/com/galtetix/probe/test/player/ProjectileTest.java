/*
 * Loads a projectile definition, resolves its references and creates a game instance of it, then
 * places that instance in an instance of the test level. It steps the projectile eleven times by
 * 1f and prints the rotation basis and origin of its world transform after each step. No assertion
 * checks the printed motion.
 */
package com.galtetix.probe.test.player;

import com.bulletphysics.linearmath.Transform;
import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.test.TestEditor;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.junit.Assert;
import org.junit.Test;

public class ProjectileTest
{
	@Test
	public void test() throws NullPointerException, TopLevelTypeException, NoSuchElementException, IOException, ClassNotFoundException, ReferenceResolutionException
	{
		final ProjectileDefinition def = (ProjectileDefinition)TestEditor.editor.readFileToInstance("test_projectile.projectiledefinition");
		// References are resolved before getContentInstance is asked for the game instance.
		def.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, true);
		
		if(def == null)
		{
			Assert.assertTrue(false);
			return;
		}
		
		final ProjectileInstance<? extends ProjectileDefinition> inst = (ProjectileInstance<? extends ProjectileDefinition>)def.getContentInstance(TestEditor.game);
		// A projectile updates against the level it is in, so it is placed in the test level.
		final LevelDefinition levelDef = (LevelDefinition)TestEditor.editor.readFileToInstance("levels/test_level/test_level.leveldefinition");
		levelDef.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, true);
		final LevelInstance<LevelDefinition> level = levelDef.getContentInstance(TestEditor.game);
		inst.placeSelfInLevel(level);
		
		// One Transform is reused: getWorldTransform writes into it on each step.
		Transform transform = new Transform();
		
		// Eleven steps of 1f each, so eleven basis/origin pairs are printed.
		for(int i = 0; i < 11; i++)
		{
			inst.update(1f);
			inst.getWorldTransform(transform);
			System.out.println(transform.basis);
			System.out.println(transform.origin);
		}
	}
}
