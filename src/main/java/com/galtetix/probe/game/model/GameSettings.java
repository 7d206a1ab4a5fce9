/*
 * Holds the game's display, audio and level-selection settings and maps them to and from
 * settings.ini through the base class's load and save. printProperties writes every field under a
 * fixed key, and parseProperty routes each key read back to the matching setter, so the key
 * strings used in the two methods must stay identical. Every method that changes a volume keeps it
 * within 0 to 1. The mute flags are stored apart from the volumes, so muting leaves the stored
 * volume untouched.
 */
package com.galtetix.probe.game.model;

import com.galtetix.util.Workspace;

import java.io.PrintStream;

import org.apache.commons.io.FilenameUtils;

/**
 * This class is used to persist game settings to a file and read them off.
 */
public class GameSettings extends GameProperties {
	private static final String GAME_SETTING_WIDTH = "ScreenWidth";
	private static final String GAME_SETTING_HEIGHT = "ScreenHeight";
	private static final String GAME_SETTING_FPS = "FPS";
	private static final String GAME_SETTING_WORKSPACE = "GameWorkspace";
	private static final String GAME_SETTING_LOAD_MATERIAL = "LoadMaterial";
	private static final String GAME_SETTING_STARTUP_LEVEL = "StartupLevel";
	private static final String GAME_SETTING_LEVELS = "Levels";
	private static final String GAME_SETTING_LEVEL_NAMES = "LevelNames";
	/**
	 * Step used by the increase and decrease methods; ten steps span the whole 0 to 1 range.
	 */
	private static final float VOLUME_INCREMENT = 0.1f;

	// MUSIC SETTINGS
	/**
	 * This property is used to store the current music volume
	 */
	private float musicVolume = 1.0f;
	private boolean muteMusicVolume = false;

	// SFX SETTINGS
	/**
	 * This property is used to store the current sound volume
	 */
	private float sfxVolume = 1.0f;
	private boolean muteSfxVolume = false;

	/**
	 * This property stores the directory that contains all levels for the game.
	 */
	private Workspace levelWorkspace = new Workspace("res");

	/**
	 * This property stores the name of the level to be loaded when the game
	 * itself is loaded.
	 */
	private String startupLevel = "main_menu.leveldefinition";

	/**
	 * This property stores the names of the levels that are directly selectable
	 * by the player.
	 */
	private String[] gameplayLevels = new String[] {};

	private String[] gameplayLevelNames = new String[] {};

	/**
	 * This property stores the name of the material that is used while loading
	 * the game.
	 */
	private String loadingMaterial = "loading.materialdefinition";

	/**
	 * The view width
	 */
	private int viewWidth = 1280;

	/**
	 * The view height
	 */
	private int viewHeight = 720;

	/**
	 * The FPS
	 */
	private int fps = 30;

	public void muteMusicVolume() {
		setMuteMusicVolume(true);
	}

	public void unmuteMusicVolume() {
		setMuteMusicVolume(false);
	}

	public void toggleMuteMusicVolume() {
		setMuteMusicVolume(!isMuteMusicVolume());
	}

	public void setMuteMusicVolume(boolean muteMusicVolume) {
		this.muteMusicVolume = muteMusicVolume;
	}

	public boolean isMuteMusicVolume() {
		return muteMusicVolume;
	}

	/**
	 * Returns false when the volume is already at the top; otherwise it steps up and clamps, so
	 * 0.95 becomes 1.0 rather than 1.05, and the call still returns true.
	 */
	public boolean increaseMusicVolume() {
		if (musicVolume >= 1f) {
			return false;
		} else {
			musicVolume = Math.min(1f, musicVolume + VOLUME_INCREMENT);
			return true;
		}
	}

	/**
	 * Clamping at 0 keeps a value such as 0.05 from going negative; the call returns false only
	 * when the volume is already at or below 0.
	 */
	public boolean decreaseMusicVolume() {
		if (musicVolume <= 0f) {
			return false;
		} else {
			musicVolume = Math.max(0f, musicVolume - VOLUME_INCREMENT);
			return true;
		}
	}

	public void setLevelWorkspace(Workspace levelWorkspace) {
		this.levelWorkspace = levelWorkspace;
	}

	public Workspace getLevelWorkspace() {
		return levelWorkspace;
	}

	public String getStartupLevel() {
		return startupLevel;
	}

	public void setStartupLevel(String startupLevel) {
		this.startupLevel = startupLevel;
	}

	public String getLoadingMaterial() {
		return loadingMaterial;
	}

	public void setLoadingMaterial(String loadingMaterial) {
		this.loadingMaterial = loadingMaterial;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller alter these
	 * settings and what save() writes.
	 */
	public String[] getGameplayLevels() {
		return gameplayLevels;
	}

	public String[] getGameplayLevelNames() {
		return gameplayLevelNames;
	}

	/**
	 * Exposes the key under which level names are stored, so other code can refer to it without
	 * repeating the string.
	 */
	public static String getGameSettingLevelNames() {
		return GAME_SETTING_LEVEL_NAMES;
	}

	public void setGameplayLevels(String[] gameplayLevels) {
		this.gameplayLevels = gameplayLevels;
	}

	public void setGameplayLevelNames(String[] gameplayLevelNames) {
		this.gameplayLevelNames = gameplayLevelNames;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getFps() {
		return fps;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	/**
	 * Clamps into 0 to 1 and reports whether the stored value changed: with the volume at 1.0,
	 * setting 1.5 stores 1.0 and returns false.
	 */
	public boolean setMusicVolume(float musicVolume) {
		final float prev = this.musicVolume;
		this.musicVolume = Math.max(0f, Math.min(1f, musicVolume));
		return prev != this.musicVolume;
	}

	public float getMusicVolume() {
		return musicVolume;
	}

	public void muteSfxVolume() {
		setMuteSfxVolume(true);
	}

	public void unmuteSfxVolume() {
		setMuteSfxVolume(false);
	}

	public void toggleMuteSfxVolume() {
		setMuteSfxVolume(!isMuteSfxVolume());
	}

	public void setMuteSfxVolume(boolean muteSfxVolume) {
		this.muteSfxVolume = muteSfxVolume;
	}

	public boolean isMuteSfxVolume() {
		return muteSfxVolume;
	}

	public boolean increaseSfxVolume() {
		if (sfxVolume >= 1f) {
			return false;
		} else {
			sfxVolume = Math.min(1f, sfxVolume + VOLUME_INCREMENT);
			return true;
		}
	}

	public boolean decreaseSfxVolume() {
		if (sfxVolume <= 0f) {
			return false;
		} else {
			sfxVolume = Math.max(0f, sfxVolume - VOLUME_INCREMENT);
			return true;
		}
	}

	public boolean setSfxVolume(float sfxVolume) {
		final float prev = this.sfxVolume;
		this.sfxVolume = Math.max(0f, Math.min(1f, sfxVolume));
		return prev != this.sfxVolume;
	}

	public float getSfxVolume() {
		return sfxVolume;
	}

	@Override
	protected String getPropertiesFileName() {
		// A relative name, so the file is resolved against the process's working directory.
		return "settings.ini";
	}

	@Override
	public void printProperties(PrintStream output) {
		printProperty(output, GAME_SETTING_WIDTH, Integer.toString(viewWidth));
		printProperty(output, GAME_SETTING_HEIGHT, Integer.toString(viewHeight));
		printProperty(output, GAME_SETTING_FPS, Integer.toString(fps));

		// The audio keys are written as literal strings, and parseProperty must match these same
		// literals.
		printProperty(output, "music_volume", String.valueOf(musicVolume));
		printProperty(output, "music_muted", String.valueOf(muteMusicVolume));

		printProperty(output, "sfx_volume", String.valueOf(sfxVolume));
		printProperty(output, "sfx_muted", String.valueOf(muteSfxVolume));

		// Paths are written with forward slashes, so the saved file uses one separator style on
		// every platform.
		printProperty(output, GAME_SETTING_LOAD_MATERIAL, FilenameUtils.separatorsToUnix(loadingMaterial));
		printProperty(output, GAME_SETTING_STARTUP_LEVEL, FilenameUtils.separatorsToUnix(startupLevel));

		printProperty(output, GAME_SETTING_WORKSPACE,
				FilenameUtils.separatorsToUnix(levelWorkspace.getWorkspaceDirectory().getPath()));
		// Level names go through the same ';' list encoding as paths, so a name containing ';'
		// reads back as two entries, and its backslashes become forward slashes.
		printProperty(output, GAME_SETTING_LEVELS, fileListToString(gameplayLevels));
		printProperty(output, GAME_SETTING_LEVEL_NAMES, fileListToString(gameplayLevelNames));
	}

	@Override
	protected void parseProperty(String propertyName, String value) {
		// Each property is parsed on its own. A malformed number is reported, that field keeps its
		// previous value, and later lines still load. Unknown keys are ignored.
		try {
			if (propertyName.equals("music_muted")) {
				setMuteMusicVolume(Boolean.parseBoolean(value));
			} else if (propertyName.equals("music_volume")) {
				// Out-of-range volumes in the file are clamped by the setter, so 2.5 loads as 1.0.
				setMusicVolume(Float.parseFloat(value));
			} else if (propertyName.equals("sfx_muted")) {
				setMuteSfxVolume(Boolean.parseBoolean(value));
			} else if (propertyName.equals("sfx_volume")) {
				setSfxVolume(Float.parseFloat(value));
			} else if (propertyName.equals(GAME_SETTING_STARTUP_LEVEL)) {
				setStartupLevel(value);
			} else if (propertyName.equals(GAME_SETTING_WORKSPACE)) {
				// Replaces the current workspace with a new one built from the stored path.
				setLevelWorkspace(new Workspace(value));
			} else if (propertyName.equals(GAME_SETTING_LOAD_MATERIAL)) {
				setLoadingMaterial(value);
			} else if (propertyName.equals(GAME_SETTING_LEVELS)) {
				setGameplayLevels(stringToFileList(value));
			} else if (propertyName.equals(GAME_SETTING_LEVEL_NAMES)) {
				setGameplayLevelNames(stringToFileList(value));
			} else if (propertyName.equals(GAME_SETTING_WIDTH)) {
				setViewWidth(Integer.parseInt(value));
			} else if (propertyName.equals(GAME_SETTING_HEIGHT)) {
				setViewHeight(Integer.parseInt(value));
			} else if (propertyName.equals(GAME_SETTING_FPS)) {
				setFps(Integer.parseInt(value));
			}
		} catch (Exception e) {
			/* Catch all exceptions */
			e.printStackTrace();
		}
	}
}
