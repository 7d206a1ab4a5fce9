/*
 * Drives the main menu with key presses through GameDriver and checks which menu is open by
 * reading the player's menu list. It opens the options child menu, lowers the music volume there,
 * closes the child menu again, then starts play and checks that a level with a player unit is
 * running.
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

/** Main menu items and the options child menu. */
public class GameMenusTest {

	@Test
	public void playEntersLevelAndOptionsOpensChildMenu() throws Exception {
		GameDriver driver = new GameDriver();
		try {
			driver.until(GAME_INGAME_MODE_STATES.MAIN_MENU);
			// Left with nothing selected starts from the last item, as Right starts from the first.
			driver.press(Keyboard.KEY_LEFT);
			// Index 2 is the last item, so the main menu here has three items.
			assertEquals(2, GameStartTest.menus(driver).iterator().next().getSelectedListIndex());
			// From the last item, two Right presses land on the item that opens the options menu,
			// and Return opens it.
			driver.press(Keyboard.KEY_RIGHT, Keyboard.KEY_RIGHT, Keyboard.KEY_RETURN);
			MenuInstance<?> options = GameStartTest.menus(driver).iterator().next();
			assertEquals("gui/menus/options_menu", options.getDefinition().getName().toString());
			// The volume is read before the change, so the assertion holds whatever value the
			// settings started with.
			float music = driver.game.getGameSettings().getMusicVolume();
			driver.press(Keyboard.KEY_RIGHT, Keyboard.KEY_RIGHT, Keyboard.KEY_RETURN);
			// One activation of the music item lowers the volume by a 0.1 step.
			assertEquals(music - 0.1f, driver.game.getGameSettings().getMusicVolume(), 0.001f);
			driver.press(Keyboard.KEY_RIGHT, Keyboard.KEY_RIGHT, Keyboard.KEY_RIGHT, Keyboard.KEY_RETURN);
			driver.frames(30);
			// Thirty frames let the options menu close; after that only the main menu is left in
			// the list.
			assertEquals(1, GameStartTest.menus(driver).trueSize());

			driver.press(Keyboard.KEY_LEFT, Keyboard.KEY_RETURN);
			driver.until(GAME_INGAME_MODE_STATES.LEVEL);
			assertFalse(driver.game.getCurrentLevelDefinition().isMainMenu());
			// Gameplay levels give the player a unit to control, which the main menu level does
			// not need.
			assertNotNull(driver.game.getPlayer().getSlaveUnit());
		} finally {
			driver.dispose();
		}
	}
}
