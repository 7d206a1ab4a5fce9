/*
 * Runs a round trip through the settings file: a game loads it, lowers the sfx volume once and
 * saves, then a second game reads it back, even with a blank trailing line added.
 */
package com.galtetix.probe.game.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galtetix.probe.game.model.Game.GAME_INGAME_MODE_STATES;
import com.galtetix.probe.game.model.gui.menus.MenuInstance;

import com.galtetix.util.ModifiableWorkingList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** Settings.ini written by the game is read back. */
public class GameSettingsTest {

	@Test
	public void settingsWrittenByTheGameAreReadBack() throws Exception {
		// Starts from the file written by writeSettings, so the values read back are known.
		GameDriver.writeSettings();
		GameSettings settings = new Game("Probe").getGameSettings();
		settings.load();
		settings.decreaseSfxVolume();
		settings.save();
		// A blank last line, as a hand edit may leave, is skipped.
		Files.write(new File("settings.ini").toPath(), " \n".getBytes(), StandardOpenOption.APPEND);
		// A new Game loads the file fresh, so the values can only come from what was saved.
		GameSettings read = new Game("Probe").getGameSettings();
		read.load();
		// 0.9 is the written volume after one decrease step.
		assertEquals(0.9f, read.getSfxVolume(), 0.001f);
		// The gameplay level list is kept through save and load, with its single entry.
		assertArrayEquals(new String[] { "levels/test_level/test_level.leveldefinition" }, read.getGameplayLevels());
	}
}
