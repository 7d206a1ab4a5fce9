package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import com.galtetix.probe.game.model.Game.GAME_INGAME_MODE_STATES;
import com.galtetix.probe.game.model.gui.GuiContainerInstance;
import com.galtetix.util.IDString;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** The shipped level's event threads spawn, notify, transition and win back to the menu. */
public class GameLevelEventsTest {

	@Test
	public void eventThreadsRunInOrderToTheWin() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			GuiContainerInstance<?> notification = (GuiContainerInstance<?>) GameDriver.field(driver.game.getPlayer(),
					"currentNotificationGUI");
			assertEquals("INCOMING", notification.getExportString(
					com.galtetix.probe.content.globals.GameGlobalsDefinition.EXPORT_NAME_NOTIFICATION).toString());
			assertNotNull(driver.game.getCurrentLevel().getNamedObject(new IDString("leader")));

			driver.frames(60); // sleep 1 s, then the chain and the float transition over 1 s
			assertEquals(1f, driver.game.getCurrentLevel().getExportFloat(new IDString("scroll_speed")), 0f);

			// fly out of the enemies' column and hold fire: the grunts stay in the level, so the
			// finale thread wins it through its wait's timeout
			driver.hold(Keyboard.KEY_RIGHT, 20);
			driver.until(GAME_INGAME_MODE_STATES.MAIN_MENU);
			assertTrue(driver.game.getCurrentLevelDefinition().isMainMenu());
		} finally {
			driver.dispose();
		}
	}
}
