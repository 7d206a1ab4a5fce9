/*
 * Holds game-wide settings that the editor lists as "Game Globals": the player unit and respawn
 * pose, GUI materials and menus, notification behavior, screen effects and debug materials. Most
 * fields are ExternalReferences to other content records and have only getters, so their values
 * are set through the editor's reflection rather than through setters.
 * addRequiredExternalReferencesToList gathers all of these references, including each screen
 * effect's material, into the caller's list. The nested enum maps a chosen source to a
 * ValueExporter in a running Game.
 */
package com.galtetix.probe.content.globals;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.menus.MenuDefinition;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.PlayerSlaveUnitDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.util.IDString;

import java.util.List;

import javax.vecmath.Vector2f;

@EditorTopLevelType
@EditorTypeName(value="Game Globals")
public class GameGlobalsDefinition extends ContentDefinition {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Choices for where a screen effect reads its values from; getSource resolves the choice
	 * against the Game passed in, each time it is called.
	 */
	public static enum GLOBAL_IMPORT_SOURCES {
		NONE			("none"),
		GAME			("game"),
		PLAYER			("player"),
		PLAYER_WEAPON	("player weapon"),
		LEVEL			("level"),
		;
		
		private final String text;
		
		private GLOBAL_IMPORT_SOURCES(String text) {
			this.text = text;
		}
		
		/**
		 * Returns the lowercase label, so a display shows "player weapon" rather than
		 * PLAYER_WEAPON.
		 */
		public String toString() {
			return this.text;
		}
		
		/**
		 * The exporter this source names in the given game, or null for NONE and for a player
		 * weapon while the player has no unit.
		 */
		public ValueExporter getSource(Game game) {
			switch (this) {
			case GAME: return game;
			case PLAYER: return game.getPlayer();
			case PLAYER_WEAPON: return game.getPlayer().getSlaveUnit() == null ? null : game.getPlayer().getSlaveUnit().getEquippedGun();
			case LEVEL: return game.getCurrentLevel();
			default: return null;
			}
		}
	}

	/**
	 * Keys under which volume and mute settings are exported; these four are plain Strings, while
	 * the keys below are IDStrings.
	 */
	public static final String EXPORT_NAME_MUSIC_VOLUME	= "music_volume";
	public static final String EXPORT_NAME_MUSIC_MUTED	= "music_muted";
	public static final String EXPORT_NAME_SFX_VOLUME	= "sfx_volume";
	public static final String EXPORT_NAME_SFX_MUTED	= "sfx_muted";

	/**
	 * Reuses the object from ObjectDefinition, so both classes export time under the same key.
	 */
	public static final IDString EXPORT_NAME_TIME		= ObjectDefinition.EXPORT_NAME_TIME;
	public static final IDString EXPORT_NAME_NOTIFICATION = new IDString("gui_current_notification");
	public static final IDString EXPORT_NAME_LEVEL	= new IDString("gui_current_level_name");
	
	@EditorFieldName(value="player unit")
	@EditorFieldDescription("Gameplay section")
	@EditorExternalReferenceType(value=PlayerSlaveUnitDefinition.class)
	private ExternalReference<PlayerSlaveUnitDefinition> playerUnit;
	
	/**
	 * Has no initializer, so it keeps whatever instance initializeForEditor created during
	 * construction, if the registry can create a Vector2f.
	 */
	@EditorFieldName(value="player respawn location")
	private Vector2f playerSpawnLocation;
	
	@EditorFieldName(value="player respawn heading (radians)")
	private float playerSpawnHeading;

	@EditorFieldDescription("GUI section")
	@EditorFieldName(value="gui material")
	@EditorExternalReferenceType(value=MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> guiMaterial;

	@EditorFieldName(value="gui (colored element) material")
	@EditorExternalReferenceType(value=MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> guiColoredMaterial;
	
	@EditorFieldName(value="main menu")
	@EditorExternalReferenceType(value=MenuDefinition.class)
	private ExternalReference<MenuDefinition> mainMenu;

	@EditorFieldName(value="pause menu")
	@EditorExternalReferenceType(value=MenuDefinition.class)
	private ExternalReference<MenuDefinition> pauseMenu;
	
	@EditorFieldName(value="game over menu")
	@EditorExternalReferenceType(value=MenuDefinition.class)
	private ExternalReference<MenuDefinition> gameOverMenu;

	@EditorFieldName(value="level begin gui")
	@EditorFieldToolTip(value="if nonempty, opened every time a new level is entered.")
	@EditorExternalReferenceType(value=GuiContainerDefinition.class)
	private ExternalReference<GuiContainerDefinition> levelBeginGUI;

	@EditorFieldName(value="notification gui")
	@EditorFieldToolTip(value="if nonempty, new instance opened every time a notification text is displayed, with old instances closed.")
	@EditorExternalReferenceType(value=GuiContainerDefinition.class)
	private ExternalReference<GuiContainerDefinition> notificationGUI;

	@EditorFieldName(value="notification auto-close activeTime")
	@EditorFieldNumericValue(min=0)
	private float notificationAutoCloseTime;
	
	@EditorFieldName(value="persistent gui")
	@EditorFieldToolTip(value="always displayed, both in menu scenario and ingame")
	@EditorExternalReferenceType(value=GuiContainerDefinition.class)
	private ExternalReference<GuiContainerDefinition> persistentGUI;
	
	/**
	 * Each element contributes its own material reference when addRequiredExternalReferencesToList
	 * runs.
	 */
	@EditorFieldDescription("gfx section")
	@EditorFieldName(value="screen effects")
	private ScreenEffectDefinition[] screenEffects;

	@EditorFieldName(value="debug line material")
	@EditorExternalReferenceType(value=MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> debugLineMaterial;
	
	@EditorFieldName(value="debug point material")
	@EditorExternalReferenceType(value=MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> debugPointMaterial;
	
	@EditorFieldName(value="debug text material")
	@EditorExternalReferenceType(value=MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> debugTextMaterial;
	
	/**
	 * Delegates to ContentDefinition, whose constructor fills null fields through the registry
	 * before this class's own field initializers would run.
	 */
	public GameGlobalsDefinition() {
		super();
	}

	public ExternalReference<PlayerSlaveUnitDefinition> getPlayerUnit() {
		return playerUnit;
	}

	public ExternalReference<MaterialDefinition> getGuiMaterial() {
		return guiMaterial;
	}

	public ExternalReference<MaterialDefinition> getGuiColoredMaterial() {
		return guiColoredMaterial;
	}

	public ExternalReference<MenuDefinition> getMainMenu() {
		return mainMenu;
	}

	public ExternalReference<MenuDefinition> getPauseMenu() {
		return pauseMenu;
	}

	public ExternalReference<MenuDefinition> getGameOverMenu() {
		return gameOverMenu;
	}

	public ExternalReference<GuiContainerDefinition> getLevelBeginGUI() {
		return levelBeginGUI;
	}

	public ExternalReference<GuiContainerDefinition> getNotificationGUI() {
		return notificationGUI;
	}

	public float getNotificationAutoCloseTime() {
		return notificationAutoCloseTime;
	}

	public ExternalReference<GuiContainerDefinition> getPersistentGUI() {
		return persistentGUI;
	}

	public ScreenEffectDefinition[] getScreenEffects() {
		return screenEffects;
	}

	public ExternalReference<MaterialDefinition> getDebugLineMaterial() {
		return debugLineMaterial;
	}

	public ExternalReference<MaterialDefinition> getDebugPointMaterial() {
		return debugPointMaterial;
	}

	public ExternalReference<MaterialDefinition> getDebugTextMaterial() {
		return debugTextMaterial;
	}

	public Vector2f getPlayerSpawnLocation() {
		return playerSpawnLocation;
	}

	public float getPlayerSpawnHeading() {
		return playerSpawnHeading;
	}

	/**
	 * Appends the twelve reference fields as they stand, in this fixed order, and then lets each
	 * screen effect append its material.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		references.add(gameOverMenu);
		references.add(mainMenu);
		references.add(guiMaterial);
		references.add(guiColoredMaterial);
		references.add(notificationGUI);
		references.add(pauseMenu);
		references.add(persistentGUI);
		references.add(playerUnit);
		references.add(levelBeginGUI);
		references.add(debugLineMaterial);
		references.add(debugPointMaterial);
		references.add(debugTextMaterial);
		// Iterates the array directly, so screenEffects must be non-null whenever this is called.
		for (ScreenEffectDefinition e : screenEffects) {
			e.addRequiredExternalReferencesToList(references);
		}
		
	}

}
