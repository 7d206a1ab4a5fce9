package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** F12 enables debug mode; then F1, F5 and F6-F8 change the debug state. */
public class GameDebugKeysTest {

	@Test
	public void debugKeysChangeDebugState() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			int mode = driver.game.getGameView().getDebugDrawer().getDebugMode();
			driver.press(Keyboard.KEY_F1);
			assertEquals(mode, driver.game.getGameView().getDebugDrawer().getDebugMode());

			driver.press(Keyboard.KEY_F12, Keyboard.KEY_F1, Keyboard.KEY_F5);
			assertEquals(~mode, driver.game.getGameView().getDebugDrawer().getDebugMode());
			assertTrue(driver.game.getGameView().isUsingDebugCamera());
			driver.press(Keyboard.KEY_F6);
			assertEquals(0.75f, (Float) GameDriver.field(driver.game, "debugGameSpeed"), 0f);
			driver.press(Keyboard.KEY_F7, Keyboard.KEY_F7);
			assertEquals(1.25f, (Float) GameDriver.field(driver.game, "debugGameSpeed"), 0f);
			driver.press(Keyboard.KEY_F8);
			assertEquals(1f, (Float) GameDriver.field(driver.game, "debugGameSpeed"), 0f);
			driver.frames(10); // physics debug lines and the debug camera draw without error
		} finally {
			driver.dispose();
		}
	}
}
