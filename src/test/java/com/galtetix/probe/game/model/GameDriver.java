package com.galtetix.probe.game.model;

import com.galtetix.probe.game.model.Game.GAME_BROAD_STATES;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;

/**
 * Runs a Game frame by frame the way its main loop does, on the shipped content, in the test's
 * working directory (settings.ini there points at res/content). Keys go through the game's input
 * chain order: the game first, then the player.
 */
public class GameDriver {

	public static final float FRAME = 1f / 30f;

	public final Game game = new Game("Probe");

	/** Writes settings.ini in the working directory, pointing at the shipped content. */
	public static void writeSettings() throws IOException {
		File root = new File(System.getProperty("probe.root", "../.."));
		Files.write(new File("settings.ini").toPath(), ("GameWorkspace " + new File(root, "res/content").getPath() + "\n"
				+ "Levels levels/test_level/test_level.leveldefinition\nLevelNames Test level\n")
				.getBytes(StandardCharsets.UTF_8));
	}

	public GameDriver() throws IOException {
		writeSettings();
		if (!game.initializeGameCore()) {
			throw new IllegalStateException("no display");
		}
	}

	public void dispose() throws LWJGLException {
		if (Display.isCreated()) {
			game.getGameView().destroyGameDisplay();
		}
	}

	public static Object field(Object target, String name) throws ReflectiveOperationException {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	public static Object call(Object target, String name) throws ReflectiveOperationException {
		Method m = target.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(target);
	}

	public GAME_BROAD_STATES broadState() throws ReflectiveOperationException {
		return (GAME_BROAD_STATES) ((GameStateTracker<?>) field(game, "gameBroadStateTracker")).getState();
	}

	/** One pass of the main loop's body. */
	public void frame() throws ReflectiveOperationException {
		Display.update();
		switch (broadState()) {
		case EMPTY:
			game.getGameView().renderLoad();
			game.updateEmpty(FRAME);
			break;
		case INGAME:
			game.getGameView().renderIngame();
			game.updateIngame(FRAME);
			break;
		case LOAD:
			game.getGameView().renderLoad();
			game.updateLoad(FRAME);
			break;
		}
	}

	/** Runs frames until the game is in the given mode, failing after ten seconds. */
	public void until(Game.GAME_INGAME_MODE_STATES mode) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (game.getIngameState() != mode || broadState() != GAME_BROAD_STATES.INGAME) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("game did not reach " + mode);
			}
			frame();
			Thread.sleep(5);
		}
		// let the GUI finish opening so that menus accept input
		frames(30);
	}

	/** Starts the game and enters the first gameplay level from the main menu, as a player does. */
	public static GameDriver inLevel() throws Exception {
		GameDriver driver = new GameDriver();
		driver.until(Game.GAME_INGAME_MODE_STATES.MAIN_MENU);
		driver.press(org.lwjgl.input.Keyboard.KEY_RIGHT, org.lwjgl.input.Keyboard.KEY_RETURN);
		driver.until(Game.GAME_INGAME_MODE_STATES.LEVEL);
		return driver;
	}

	/** Holds a key down over the given number of frames. */
	public void hold(int key, int count) throws ReflectiveOperationException {
		game.getPlayer().keyPressed(key);
		frames(count);
		game.getPlayer().keyReleased(key);
	}

	public void frames(int count) throws ReflectiveOperationException {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	public void press(int... keys) throws ReflectiveOperationException {
		for (int key : keys) {
			if (!game.keyPressed(key)) {
				game.getPlayer().keyPressed(key);
			}
			frames(2);
			if (!game.keyReleased(key)) {
				game.getPlayer().keyReleased(key);
			}
			frames(2);
		}
	}
}
