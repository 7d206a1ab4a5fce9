package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import com.galtetix.probe.game.model.Game.GAME_INGAME_MODE_STATES;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** A player who sits still under the enemies dies; the game-over menu's item quits to the menu. */
public class GameOverTest {

	@Test
	public void deathOpensGameOverMenuThatQuitsToMainMenu() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			for (int i = 0; i < 900 && !driver.game.getPlayer().getSlaveUnit().isDead(); i++) {
				driver.frame();
			}
			assertTrue(driver.game.getPlayer().getSlaveUnit().isDead());
			driver.frames(30);
			assertEquals("gui/menus/game_over_menu",
					GameStartTest.menus(driver).iterator().next().getDefinition().getName().toString());

			// well before the finale would end the level on its own
			driver.press(Keyboard.KEY_RIGHT, Keyboard.KEY_RETURN);
			for (int i = 0; i < 150 && driver.game.getIngameState() != GAME_INGAME_MODE_STATES.MAIN_MENU; i++) {
				driver.frame();
			}
			assertEquals(GAME_INGAME_MODE_STATES.MAIN_MENU, driver.game.getIngameState());
		} finally {
			driver.dispose();
		}
	}
}
