/*
 * Checks player input inside a level: held arrow keys move the player unit by more than one unit
 * per axis, and held Space leaves at least two projectiles in the level at once.
 */
package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import com.bulletphysics.linearmath.Transform;

import javax.vecmath.Vector3f;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The player unit moves on input and Space places projectiles. */
public class GamePlayTest {

	/**
	 * Each call returns the origin of a new Transform, so the earlier position kept in before is
	 * not overwritten by later calls.
	 */
	static Vector3f position(GameDriver driver) {
		Transform t = new Transform();
		driver.game.getPlayer().getSlaveUnit().getWorldTransform(t);
		return t.origin;
	}

	@Test
	public void playerMovesAndFires() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			Vector3f before = position(driver);
			driver.hold(Keyboard.KEY_LEFT, 15);
			assertTrue(position(driver).x < before.x - 1f);
			driver.hold(Keyboard.KEY_UP, 15);
			assertTrue(position(driver).y > before.y + 1f);

			int shots = 0;
			// Only a press is sent, with no release, so fire stays held through the loop.
			driver.game.getPlayer().keyPressed(Keyboard.KEY_SPACE);
			for (int i = 0; i < 20; i++) {
				driver.frame();
				// The working set is refreshed first, so workingSize counts the projectiles added
				// during this frame.
				driver.game.getCurrentLevel().getProjectiles().refreshWorkingSet();
				// The peak count is kept, because early shots may be gone before the last frame.
				shots = Math.max(shots, driver.game.getCurrentLevel().getProjectiles().workingSize());
			}
			assertTrue(shots >= 2);
		} finally {
			driver.dispose();
		}
	}
}
