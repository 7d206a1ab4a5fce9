/*
 * Runs the shipped test level through GameDriver to check combat. It waits for a projectile from
 * the enemy gun, then holds the player's fire key until the leader takes damage and either dies or
 * loses its definition. A second test drives a gun's parameters directly and reads their trigger
 * state by reflection to check a timed trigger's window.
 */
package com.galtetix.probe.game.model;

import static com.galtetix.probe.content.ContentBuilder.set;
import static org.junit.Assert.*;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TimeredTriggerBehaviorDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.weapons.GunParametersInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.util.IDString;

import java.lang.reflect.Field;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The enemy's trigger behaviour fires, from its start time to its end time; the player's projectiles damage and destroy it. */
public class GameCombatTest {

	@Test
	public void projectilesDamageAndDestroyUnits() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			ObjectInstance<?> leader = driver.game.getCurrentLevel().getNamedObject(new IDString("leader"));
			float health = leader.getHealth();
			boolean enemyFired = false;
			// Waits up to 60 frames, two seconds at 1/30 s each, for any projectile whose
			// definition name starts with the grunt gun's path.
			for (int i = 0; i < 60 && !enemyFired; i++) {
				driver.frame();
				// The working set is refreshed before the loop, so the loop iterates the
				// projectiles as they stand after this frame.
				driver.game.getCurrentLevel().getProjectiles().refreshWorkingSet();
				for (ProjectileInstance<?> p : driver.game.getCurrentLevel().getProjectiles()) {
					enemyFired |= p.getDefinition().getName().toString().startsWith("weapons/grunt_gun");
				}
			}
			assertTrue(enemyFired);

			// Space is pressed and never released here, so the key stays down for the whole loop
			// below.
			driver.game.getPlayer().keyPressed(Keyboard.KEY_SPACE);
			boolean damaged = false;
			// Runs up to 300 frames, ten seconds. A null definition counts as the leader being
			// gone, so health is read only while the definition is set.
			for (int i = 0; i < 300 && leader.getDefinition() != null && !leader.isDead(); i++) {
				driver.frame();
				damaged |= leader.getDefinition() != null && leader.getHealth() < health;
			}
			assertTrue(damaged);
			assertTrue(leader.getDefinition() == null || leader.isDead());
		} finally {
			driver.dispose();
		}
	}

	@Test
	public void timeredTriggerStateHoldsFromStartToEndTime() throws Exception {
		TimeredTriggerBehaviorDefinition timered = new TimeredTriggerBehaviorDefinition();
		set(set(set(timered, "state", 1f), "startTime", 1f), "endTime", 2f);
		// An empty trigger behaviour array, so the one added below is the only behaviour.
		GunParametersDefinition definition = set(new GunParametersDefinition(), "triggerBehaviors", new ExternalReference[0]);
		GunParametersInstance<?> parameters = definition.getContentInstance(new Game("test"));
		parameters.addTriggerBehavior(timered);
		Field triggerState = GunParametersInstance.class.getDeclaredField("triggerState");
		triggerState.setAccessible(true);
		// Each update adds 0.5 s, so the updates end at 0.5, 1.0, 1.5, 2.0 and 2.5 s and give
		// states 0, 1, 1, 0, 0. The state is 1 from time 1 up to, but not at, time 2.
		float[] expected = { 0, 1, 1, 0, 0 };
		for (float state : expected) {
			parameters.update(0.5f);
			assertEquals(state, triggerState.getFloat(parameters), 0);
		}
	}
}
