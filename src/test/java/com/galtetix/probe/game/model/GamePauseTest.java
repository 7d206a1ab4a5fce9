/*
 * Checks pausing by watching the level object named "leader": while paused, its height stays
 * exactly the same over 20 frames, and after the resume item it moves.
 */
package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import com.bulletphysics.linearmath.Transform;
import com.galtetix.util.IDString;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** Esc opens the pause menu and freezes the level; its resume item closes it. */
public class GamePauseTest {

	/**
	 * A new Transform is filled on each call, so the y values read before and after do not share
	 * storage.
	 */
	private static float leaderY(GameDriver driver) {
		Transform t = new Transform();
		driver.game.getCurrentLevel().getNamedObject(new IDString("leader")).getWorldTransform(t);
		return t.origin.y;
	}

	@Test
	public void escapePausesAndResumeContinues() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			driver.press(Keyboard.KEY_ESCAPE);
			assertTrue(driver.game.isPaused());
			float y = leaderY(driver);
			driver.frames(20);
			// A tolerance of 0 means the leader did not move at all while paused.
			assertEquals(y, leaderY(driver), 0f);

			driver.press(Keyboard.KEY_RIGHT, Keyboard.KEY_RETURN);
			driver.frames(20);
			assertFalse(driver.game.isPaused());
			// With a delta of 0.01, this asserts that the leader moved by more than 0.01 once play
			// resumed.
			assertNotEquals(y, leaderY(driver), 0.01f);
		} finally {
			driver.dispose();
		}
	}
}
