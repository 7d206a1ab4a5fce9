/*
 * Selects the main menu's quit item and checks that settings.ini is written again once the game
 * loop ends and the game core is disposed.
 */
package com.galtetix.probe.game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galtetix.probe.game.model.Game.GAME_INGAME_MODE_STATES;
import com.galtetix.probe.game.model.gui.menus.MenuInstance;

import com.galtetix.util.ModifiableWorkingList;

import java.io.File;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** QUIT_GAME ends the main loop and saves the settings. */
public class GameQuitTest {

	@Test
	public void quitGameEndsLoopAndSavesSettings() throws Exception {
		GameDriver driver = new GameDriver();
		try {
			driver.until(GAME_INGAME_MODE_STATES.MAIN_MENU);
			File settings = new File("settings.ini");
			// The file must exist before it can be deleted, and deleting it means a file present
			// afterwards was written by this run.
			assertTrue(settings.delete());
			// Three Right presses followed by Return activate the item that quits the game.
			driver.press(Keyboard.KEY_RIGHT, Keyboard.KEY_RIGHT, Keyboard.KEY_RIGHT, Keyboard.KEY_RETURN);
			// gameLoop is run by reflection and only returns once the quit ends it, so the test
			// would never finish if the loop kept running.
			GameDriver.call(driver.game, "gameLoop");
			GameDriver.call(driver.game, "disposeGameCore");
			assertTrue(settings.exists());
		} finally {
			driver.dispose();
		}
	}
}
