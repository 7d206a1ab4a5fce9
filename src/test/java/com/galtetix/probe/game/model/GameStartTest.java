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

/** G1: the startup level loads from the shipped content. */
public class GameStartTest {

	@SuppressWarnings("unchecked")
	static ModifiableWorkingList<MenuInstance<?>> menus(GameDriver driver) throws ReflectiveOperationException {
		return (ModifiableWorkingList<MenuInstance<?>>) GameDriver.field(driver.game.getPlayer(), "menus");
	}

	@Test
	public void startupLevelReachesMainMenu() throws Exception {
		GameDriver driver = new GameDriver();
		try {
			assertNotNull("loading material", driver.game.getLoadRenderComponent());
			driver.until(GAME_INGAME_MODE_STATES.MAIN_MENU);
			assertTrue(driver.game.getCurrentLevelDefinition().isMainMenu());
			assertNotNull(driver.game.getCurrentLevel().getDefinition().getBackgroundModel().getReference());
			assertEquals(1, menus(driver).trueSize());
		} finally {
			driver.dispose();
		}
	}
}
