package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.util.IDString;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The enemy's trigger behaviour fires; the player's projectiles damage and destroy it. */
public class GameCombatTest {

	@Test
	public void projectilesDamageAndDestroyUnits() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			ObjectInstance<?> leader = driver.game.getCurrentLevel().getNamedObject(new IDString("leader"));
			float health = leader.getHealth();
			boolean enemyFired = false;
			for (int i = 0; i < 60 && !enemyFired; i++) {
				driver.frame();
				driver.game.getCurrentLevel().getProjectiles().refreshWorkingSet();
				for (ProjectileInstance<?> p : driver.game.getCurrentLevel().getProjectiles()) {
					enemyFired |= p.getDefinition().getName().toString().startsWith("weapons/grunt_gun");
				}
			}
			assertTrue(enemyFired);

			driver.game.getPlayer().keyPressed(Keyboard.KEY_SPACE);
			boolean damaged = false;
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
}
