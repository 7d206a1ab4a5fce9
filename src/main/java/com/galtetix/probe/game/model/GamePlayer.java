package com.galtetix.probe.game.model;

import com.galtetix.probe.content.globals.GameGlobalsDefinition;
import com.galtetix.probe.content.globals.functions.DefaultValueExporter;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.menus.MenuDefinition;
import com.galtetix.probe.content.res.sfx.SoundDefinition;
import com.galtetix.probe.content.world.objects.PlayerSlaveUnitDefinition;
import com.galtetix.probe.game.controller.InputListener;
import com.galtetix.probe.game.model.gui.GuiContainerInstance;
import com.galtetix.probe.game.model.gui.GuiInstance;
import com.galtetix.probe.game.model.gui.menus.MenuInstance;
import com.galtetix.probe.game.model.world.fx.sfx.SoundInstance;
import com.galtetix.probe.game.model.world.objects.PlayerSlaveUnitInstance;
import com.galtetix.probe.game.view.render.RenderableInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;
import com.galtetix.util.ModifiableWorkingList;
import com.galtetix.util.ModifiableWorkingSet;

import java.util.Collection;
import java.util.ConcurrentModificationException;

import org.lwjgl.input.Keyboard;

/**
 * Per-player state: GUI containers, menus, GUI sounds, the slave unit and exported values. It also
 * takes input.
 */
public class GamePlayer implements InputListener, ValueExporter{

	/*****************
	 * Input Members *
	 *****************/
	
	// The pause game key.
	private static final int PAUSE_GAME_KEY = Keyboard.KEY_ESCAPE;
	
	/**************************
	 * Ingame State Specifics *
	 **************************/
	
	// The game.
	private final Game game;
	
	// Slave unit state.
	private PlayerSlaveUnitInstance<? extends PlayerSlaveUnitDefinition> slaveUnit;
	
	// All GUI.
	private final ModifiableWorkingList<GuiContainerInstance<? extends GuiContainerDefinition>> guiContainers =
			new ModifiableWorkingList<GuiContainerInstance<? extends GuiContainerDefinition>>();
	private final ModifiableWorkingSet<SoundInstance<? extends SoundDefinition>> guiSounds =
			new ModifiableWorkingSet<SoundInstance<? extends SoundDefinition>>();
	/**
	 * This is a subset of guiContainers. The add and remove helpers keep the two in sync.
	 */
	private final ModifiableWorkingList<MenuInstance<? extends MenuDefinition>> menus =
			new ModifiableWorkingList<MenuInstance<? extends MenuDefinition>>();
	
	private GuiContainerInstance<? extends GuiContainerDefinition> levelBeginGUI;
	private GuiContainerInstance<? extends GuiContainerDefinition> currentNotificationGUI;
	private GuiContainerInstance<? extends GuiContainerDefinition> playerGui;
	private GuiContainerInstance<? extends GuiContainerDefinition> pauseGui;
	private GuiContainerInstance<? extends GuiContainerDefinition> gameOverGui;
	
	/****************************
	 * Export Value Storage Map *
	 ****************************/
	private final DefaultValueExporter valueExporter = new DefaultValueExporter();
	
	/**
	 * Constructs the GamePlayer.
	 * 
	 * @param game
	 *        The Game.
	 */
	public GamePlayer(Game game)
	{
		this.game = game;
	}
	
	/**
	 * Returns the game.
	 * 
	 * @return The game.
	 */
	public Game getGame()
	{
		return game;
	}
	
	/**
	 * GUI is updated before mode logic in both modes.
	 */
	public void updateIngame(float delta)
	{
		// Update gui.
		updateGui(delta);
		
		if(game.isInLevel())
		{
			updateLevel(delta);
		}
		else
		{
			updateMainMenu(delta);
		}
	}
	
	// Updates initial ingame state.
	protected void updateMainMenu(float delta)
	{
		
	}
	
	// Updates the level-specific gameplay.
	protected void updateLevel(float delta)
	{
		// Check if the player is dead.
		if(slaveUnit.isDead())
		{
			if(gameOverGui == null)
			{
				// Start game over.
				gameOverGui =
						addGUIContainer((GuiContainerDefinition) game.getCurrentGameGlobalsDefinition().getGameOverMenu()
								.getReference());
				
				if(playerGui != null)
				{
					playerGui.closeGui();
				}
				
				if(gameOverGui != null)
				{
					gameOverGui.openGui();
				}
				else
				{
					// Fast-forward to main menu.
					game.requestQuitToMainMenu();
				}
			}
		}
	}
	
	/**
	 * Sets up the game for the mode.
	 * 
	 * @param state
	 *        The new state.
	 */
	public void setupForIngameMode(Game.GAME_INGAME_MODE_STATES state)
	{
		// Set up new state.
		switch(state)
		{
			case NONE:
			{
				disposeIngame();
				break;
			}
			case MAIN_MENU:
			{
				initializeIngameMainMenu();
				break;
			}
			case LEVEL:
			{
				initializeIngameLevel();
				break;
			}
		}
	}
	
	// Cleans ingame state.
	protected void disposeIngame()
	{
		// Clear gui.
		clearAndDisposeGUI();
		
		// Dispose of current slave unit instance.
		if(slaveUnit != null)
		{
			// The definition is cleared before the reference is dropped, so the instance disposes
			// rather than lingering with a definition.
			slaveUnit.setDefinition(null);
			slaveUnit = null;
		}
		
		// Clear exports.
		clearAllExports();
	}
	
	// Initializes GUI from game globals.
	protected GameGlobalsDefinition initializeIngame()
	{
		// Both the menu mode and the level mode start here, so the persistent GUI is added first
		// and later containers end up ahead of it.
		GameGlobalsDefinition globals = game.getCurrentGameGlobalsDefinition();
		
		// Initialize GUI.
		GuiContainerInstance<? extends GuiContainerDefinition> gui =
				addGUIContainer((GuiContainerDefinition) globals.getPersistentGUI().getReference());
		
		if(gui != null)
		{
			gui.openGui();
		}
		
		return globals;
	}
	
	// Initializes ingame state.
	protected void initializeIngameLevel()
	{
		GameGlobalsDefinition globals = initializeIngame();
		
		GuiContainerInstance<? extends GuiContainerDefinition> gui;
		
		// Level opening gui.
		gui = addGUIContainer((GuiContainerDefinition) globals.getLevelBeginGUI().getReference());
		
		if(gui != null)
		{
			gui.openGui();
		}
		
		// Initialize player.
		slaveUnit =
				(PlayerSlaveUnitInstance<? extends PlayerSlaveUnitDefinition>) ((PlayerSlaveUnitDefinition) globals
						.getPlayerUnit().getReference()).getContentInstance(game);
		slaveUnit.reSpawn(game.getCurrentLevel());
		
		// Initialize player gui.
		playerGui =
				addGUIContainer((GuiContainerDefinition) slaveUnit.getDefinition().getPlayerGui().getReference());
		
		if(playerGui != null)
		{
			playerGui.openGui();
			// The spawner is set only when a player GUI exists.
			playerGui.setSpawner(slaveUnit);
		}
	}
	
	// Initializes ingame state.
	protected void initializeIngameMainMenu()
	{
		GuiContainerInstance<? extends GuiContainerDefinition> gui;
		
		GameGlobalsDefinition globals = initializeIngame();
		
		// The main menu has no slave unit; the input handlers check for null.
		slaveUnit = null;
		
		gui = addGUIContainer((GuiContainerDefinition) globals.getMainMenu().getReference());
		
		if(gui != null)
		{
			gui.openGui();
		}
	}
	
	public PlayerSlaveUnitInstance<? extends PlayerSlaveUnitDefinition> getSlaveUnit()
	{
		return slaveUnit;
	}
	
	/**
	 * Gets all GUI elements, as is proper.
	 * 
	 * @param destination
	 *        The collection to add to.
	 */
	public void getAllRenderableElements(Collection<RenderableInstance> destination)
	{
		// Get GUI elements (including menu elements).
		guiContainers.refreshWorkingList();
		for(GuiContainerInstance<? extends GuiContainerDefinition> g : guiContainers)
		{
			g.getAllRenderableGuiElements(destination);
		}
	}
	
	// Updates all GUI.
	protected void updateGui(float delta)
	{
		// Update GUI containers.
		guiContainers.refreshWorkingList();
		menus.refreshWorkingList();
		guiSounds.refreshWorkingSet();
		
		for(GuiContainerInstance<? extends GuiContainerDefinition> e : guiContainers)
		{
			e.update(delta);
			
			if(e.isInstanceStateGarbage())
			{
				// Removal first clears any named reference (pause, notification and so on) to this
				// container, then its definition is cleared.
				removeGUIContainerInstance(e);
				e.setDefinition(null);
			}
		}
		
		for(SoundInstance<? extends SoundDefinition> s : guiSounds)
		{
			s.update(delta);
			s.render(delta);
			
			if(s.isInstanceStateGarbage())
			{
				removeGUISoundInstance(s);
				s.setDefinition(null);
			}
		}
		
		// Update some queries.
		if(currentNotificationGUI != null && currentNotificationGUI.isGuiAndChildrenOpenedState() &&
				currentNotificationGUI.getGUIStateTime() > getGame().getCurrentGameGlobalsDefinition()
						.getNotificationAutoCloseTime())
		{
			currentNotificationGUI.closeGui();
		}
	}
	
	/**
	 * Clears GUI container and sound lists, before disposing of all elements.
	 * 
	 * @throws ConcurrentModificationException
	 */
	public void clearAndDisposeGUI() throws ConcurrentModificationException
	{
		guiContainers.refreshWorkingList();
		// This iterates what clear() returns, disposing each container after the list is emptied.
		for(GuiInstance i : guiContainers.clear())
		{
			i.setDefinition(null);
		}
		
		menus.refreshWorkingList();
		menus.clear();
		
		guiSounds.refreshWorkingSet();
		for(SoundInstance<? extends SoundDefinition> i : guiSounds.clear())
		{
			i.setDefinition(null);
		}
		
		// Null some references.
		currentNotificationGUI = null;
		levelBeginGUI = null;
		playerGui = null;
		pauseGui = null;
		gameOverGui = null;
	}
	
	/**
	 * Instantiates a GuiContainer. Returns null if null is given.
	 * 
	 * @param guiContainerDefinition
	 *        GUI container definition.
	 * @return Container.
	 */
	public GuiContainerInstance<? extends GuiContainerDefinition> addGUIContainer(
			GuiContainerDefinition guiContainerDefinition)
	{
		// Null yields null, so callers must null-check the result.
		if(guiContainerDefinition == null) { return null; }
		
		GuiContainerInstance<? extends GuiContainerDefinition> i =
				(GuiContainerInstance<? extends GuiContainerDefinition>) guiContainerDefinition
						.getContentInstance(getGame());
		
		addGUIContainerInstance(i);
		
		return i;
	}
	
	private void addGUIContainerInstance(GuiContainerInstance<? extends GuiContainerDefinition> guiContainerInstance)
	{
		// Newest first: the latest menu is asked for input before older ones.
		guiContainers.addFirst(guiContainerInstance);
		guiContainerInstance.setOwnerPlayer(this);
		
		if(guiContainerInstance instanceof MenuInstance)
		{
			menus.addFirst((MenuInstance<? extends MenuDefinition>) guiContainerInstance);
		}
	}
	
	private void removeGUIContainerInstance(
			GuiContainerInstance<? extends GuiContainerDefinition> guiContainerInstance)
	{
		// References are cleared only if the container was actually in the list.
		if(guiContainers.remove(guiContainerInstance))
		{
			if(guiContainerInstance instanceof MenuInstance)
			{
				menus.remove((MenuInstance<? extends MenuDefinition>) guiContainerInstance);
			}
			
			if(guiContainerInstance == currentNotificationGUI)
			{
				currentNotificationGUI = null;
			}
			
			if(guiContainerInstance == levelBeginGUI)
			{
				levelBeginGUI = null;
			}
			
			if(guiContainerInstance == pauseGui)
			{
				pauseGui = null;
			}
			
			if(guiContainerInstance == playerGui)
			{
				playerGui = null;
			}
			
			if(guiContainerInstance == gameOverGui)
			{
				gameOverGui = null;
			}
		}
	}
	
	/**
	 * Instantiates a GUI Sound. Returns null if null is given.
	 * 
	 * @param soundDefinition
	 *        Sound definition.
	 * @return Sound instance.
	 */
	public SoundInstance<? extends SoundDefinition> addGUISound(SoundDefinition soundDefinition)
	{
		if(soundDefinition == null) { return null; }
		
		SoundInstance<? extends SoundDefinition> i =
				(SoundInstance<? extends SoundDefinition>) soundDefinition.getContentInstance(getGame());
		
		addGUISoundInstance(i);
		
		return i;
	}
	
	private void addGUISoundInstance(SoundInstance<? extends SoundDefinition> soundInstance)
	{
		guiSounds.add(soundInstance);
	}
	
	private void removeGUISoundInstance(SoundInstance<? extends SoundDefinition> soundInstance)
	{
		guiSounds.remove(soundInstance);
	}
	
	// Handlers for default UI elements.
	/**
	 * Opens the notification UI with the given text.
	 * 
	 * @param notification
	 *        Notification string.
	 */
	public void displayNotification(IDString notification)
	{
		// Close the current notification box.
		if(currentNotificationGUI != null)
		{
			currentNotificationGUI.closeGui();
		}
		
		// Open the new box.
		currentNotificationGUI =
				addGUIContainer((GuiContainerDefinition) getGame().getCurrentGameGlobalsDefinition()
						.getNotificationGUI().getReference());
		
		if(currentNotificationGUI != null)
		{
			// The text is set before opening, so it is in place when the GUI opens.
			currentNotificationGUI.setExportString(GameGlobalsDefinition.EXPORT_NAME_NOTIFICATION, notification);
			currentNotificationGUI.openGui();
		}
	}
	
	/**
	 * Opens the pause menu.
	 */
	public void openPauseMenu()
	{
		// At most one pause menu, and only in level mode. The reference is cleared on removal,
		// which allows reopening.
		if(pauseGui == null && game.getIngameState() == Game.GAME_INGAME_MODE_STATES.LEVEL)
		{
			pauseGui =
					addGUIContainer((GuiContainerDefinition) game.getCurrentGameGlobalsDefinition().getPauseMenu()
							.getReference());
			
			if(pauseGui != null)
			{
				pauseGui.openGui();
			}
		}
	}
	
	/******************
	 * Input Handling *
	 ******************/
	@Override
	public boolean keyPressed(int key)
	{
		// Ask menus first.
		menus.refreshWorkingList();
		for(final MenuInstance<? extends MenuDefinition> i : menus)
		{
			// Encountering a half-removed menu is a no-op.
			if(i.getDefinition() == null) continue;
			
			if(i.keyPressed(key))
			{
				// Menu consumed the event.
				return true;
			}
		}
		
		// Check if the game is ingame.
		if(game.isIngame())
		{
			switch(key)
			{
				// Escape is consumed whenever ingame, even when openPauseMenu does nothing because
				// a pause menu is already open.
				case PAUSE_GAME_KEY:
				{
					openPauseMenu();
					return true;
				}
				default:
				{
					// No-op.
				}
			}
		}
		
		// Ask player slave unit.
		if(slaveUnit != null)
		{
			if(slaveUnit.keyPressed(key))
			{
				return true;
			}
		}
		
		// Otherwise, not consumed.
		return false;
	}
	
	@Override
	public boolean keyReleased(int key)
	{
		// Ask menus first.
		menus.refreshWorkingList();
		for(final MenuInstance<? extends MenuDefinition> i : menus)
		{
			// Encountering a half-removed menu is a no-op.
			if(i.getDefinition() == null) continue;
			
			if(i.keyReleased(key))
			{
				// Menu consumed the event.
				return true;
			}
		}
		
		// Ask player slave unit.
		if(slaveUnit != null)
		{
			if(slaveUnit.keyReleased(key))
			{
				return true;
			}
		}
		
		// Otherwise, not consumed.
		return false;
	}
	
	@Override
	public boolean mousePressed(int button)
	{
		// Ask menus first.
		menus.refreshWorkingList();
		for(final MenuInstance<? extends MenuDefinition> i : menus)
		{
			// Encountering a half-removed menu is a no-op.
			if(i.getDefinition() == null) continue;
			
			if(i.mousePressed(button))
			{
				// Menu consumed the event.
				return true;
			}
		}
		
		// Otherwise, not consumed.
		return false;
	}
	
	@Override
	public boolean mouseReleased(int button)
	{
		// Ask menus first.
		menus.refreshWorkingList();
		for(final MenuInstance<? extends MenuDefinition> i : menus)
		{
			// Encountering a half-removed menu is a no-op.
			if(i.getDefinition() == null) continue;
			
			if(i.mouseReleased(button))
			{
				// Menu consumed the event.
				return true;
			}
		}
		
		// Otherwise, not consumed.
		return false;
	}
	
	/*********************************
	 * ValueExporter Implementations *
	 *********************************/
	@Override
	public float getExportFloat(IDString name)
	{
		return valueExporter.getExportFloat(name);
	}
	
	@Override
	public void setExportFloat(IDString name, float value)
	{
		valueExporter.setExportFloat(name, value);
	}
	
	@Override
	public void clearExportFloats()
	{
		valueExporter.clearExportFloats();
	}
	
	@Override
	public IDString getExportString(IDString name)
	{
		return valueExporter.getExportString(name);
	}
	
	@Override
	public void setExportString(IDString name, IDString text)
	{
		valueExporter.setExportString(name, text);
	}
	
	@Override
	public void clearExportStrings()
	{
		valueExporter.clearExportStrings();
	}
	
	@Override
	public void getExportColor(IDString name, ExColor4f dest)
	{
		valueExporter.getExportColor(name, dest);
	}
	
	@Override
	public void setExportColor(IDString name, ExColor4f value)
	{
		valueExporter.setExportColor(name, value);
	}
	
	@Override
	public void clearExportColors()
	{
		valueExporter.clearExportColors();
	}
	
	@Override
	public void clearAllExports()
	{
		valueExporter.clearAllExports();
	}
	
	@Override
	public boolean containsExportFloat(IDString name)
	{
		return valueExporter.containsExportFloat(name);
	}
	
	@Override
	public boolean containsExportColor(IDString name)
	{
		return valueExporter.containsExportColor(name);
	}
	
	@Override
	public boolean containsExportString(IDString name)
	{
		return valueExporter.containsExportString(name);
	}
	
	/****************
	 * DEBUG Shtuff *
	 ****************/
	public void debugSetSlaveUnit(PlayerSlaveUnitInstance<? extends PlayerSlaveUnitDefinition> slaveUnit)
	{
		this.slaveUnit = slaveUnit;
	}
}
