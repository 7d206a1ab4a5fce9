/*
 * Runs the whole game on the calling thread: settings and display are set up, then a loop renders
 * and updates according to a broad state (EMPTY, LOAD or INGAME) until a termination flag is set,
 * and then the display is torn down and settings are saved. Levels are resolved on a separate load
 * thread that reports back through loadCompleted and loadSuccess. The main loop polls those flags,
 * prepares library data, creates the level instance and switches to INGAME. Requests such as
 * restart or quit set nextLevelIndex and requestDispose; updateIngame then tears the level down to
 * EMPTY, where updateEmpty starts the next load or ends the loop.
 */
package com.galtetix.probe.game.model;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.probe.content.globals.GameGlobalsDefinition;
import com.galtetix.probe.content.globals.functions.DefaultValueExporter;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.LibraryDataHolder;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.probe.game.controller.InputChain;
import com.galtetix.probe.game.controller.InputListener;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.render.RenderComponent;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;

/**
 * Implements Runnable so that run() drives the full lifecycle. It registers itself on its own
 * input chain to handle debug keys, and forwards every ValueExporter call to a
 * DefaultValueExporter.
 */
public class Game implements Runnable, InputListener, ValueExporter {

	public static final String SETTINGS_FILE_NAME = "settings.ini";
	public static final int DEFAULT_NATIVE_FPS = 30;
	
	public static enum GAME_BROAD_STATES {EMPTY, INGAME, LOAD}
	public static enum GAME_INGAME_MODE_STATES {NONE, MAIN_MENU, LEVEL}
	
	// core data
	private String gameName = "";
	/**
	 * Loaded in initializeGameCore and saved in disposeGameCore; it supplies the frame cap, the
	 * startup and gameplay level names, the level workspace and the loading material.
	 */
	private GameSettings gameSettings = new GameSettings();
		
	// running state
	private final GameStateTracker<GAME_BROAD_STATES> gameBroadStateTracker = new GameStateTracker<GAME_BROAD_STATES>(GAME_BROAD_STATES.class);
	/**
	 * Seconds accumulated from wall-clock deltas; the debug speed multiplier does not affect it.
	 */
	private float runningTime = 0f;
	/**
	 * Counts main loop iterations, including frames spent in EMPTY and LOAD.
	 */
	private int runningTicks = 0;
	/**
	 * Set once by run() and never cleared, so a second call to run() on the same instance throws.
	 */
	private boolean running = false;
	/**
	 * The main loop's only exit condition; the update methods set it on quit, on load failure or
	 * when the window is asked to close.
	 */
	private boolean gameTerminating = false;
	
	// ingame state
	private final GameStateTracker<GAME_INGAME_MODE_STATES> gameplayModeTracker = new GameStateTracker<GAME_INGAME_MODE_STATES>(GAME_INGAME_MODE_STATES.class);
	
	// core objects
	private GameView gameView = new GameView(this); // rendering - TODO make couple subsystems not dependent on actual view (LibraryDataHolders)
	private final InputChain inputChain = new InputChain(); // input
	private final GamePlayer player = new GamePlayer(this); // player model
	/**
	 * Keyed by source object, so adding the same source twice still needs only one
	 * removePauseRequest to clear it.
	 */
	private final Set<Object> pauseRequests = new HashSet<Object>(); // game is paused while any request is present
	
	// load-related data
	private RenderComponent loadRenderComponent;
	/* NEXT_LEVEL_INDEX: 
	 * -2 => QUIT TO { DESKTOP }
	 * -1 => STARTUP { -> newGame, QUIT TO MAIN MENU }, DESTROY TO EMPTY, LOAD menu
	 * >=0 => { PLAY LEVEL (quit=MAIN MENU), RESTART SAME LEVEL }, LOAD destination level
	*/
	private int nextLevelIndex = -1;
	/* -2 => nothing
	 * -1 => main menu
	 * >=0 => level index into gameplay
	 */
	private int currentLevelIndex = -2;
	private LevelDefinition currentLevelDefinition;
	private LevelInstance<? extends LevelDefinition> currentLevel;
	/**
	 * Every object resolved for the current level. It is filled by the load thread and walked both
	 * to prepare and to dispose library data. It is not cleared on dispose and is replaced by the
	 * next load.
	 */
	private Map<ExternalReference<?>, ExternalReferenceable> currentLevelReferences;
	/**
	 * The load thread writes this last, after currentLevelReferences, currentLevelDefinition and
	 * loadSuccess. Because it is volatile, a main-thread read that sees true also sees those
	 * earlier writes.
	 */
	private volatile boolean loadCompleted;
	private boolean loadSuccess;
	private Thread loadThread;

	/**
	 * Runs on loadThread. It reads nextLevelIndex at the moment it starts and writes results only
	 * into fields that the main thread reads after loadCompleted becomes true.
	 */
	private final Runnable loadTask = new Runnable(){@Override
	public void run() {
		if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_START);
		String levelToLoadName;
		// Index -1 selects the startup level (the main menu). Any other value is used directly as
		// an index into the gameplay level array, so index 2 loads getGameplayLevels()[2].
		if(nextLevelIndex == -1) {
			// main menu
			levelToLoadName = gameSettings.getStartupLevel();
		} else {
			// gameplay scene
			levelToLoadName = gameSettings.getGameplayLevels()[nextLevelIndex];
		}
		ExternalReference<LevelDefinition> levelToLoad = new ExternalReference<LevelDefinition>(levelToLoadName, LevelDefinition.class, GameEditorTypeRegistry.getInstance());
		if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_TARGET, levelToLoad);
		try {
			// Resolves the level and everything it references from the level workspace. The raw
			// Map cast only adjusts the generic type so the result fits the field.
			currentLevelReferences = (Map<ExternalReference<?>, ExternalReferenceable>) (Map) levelToLoad.resolveReference(gameSettings.getLevelWorkspace(), GameEditorTypeRegistry.getInstance(), true);
			currentLevelDefinition = levelToLoad.getReference();
			loadSuccess = true;
			if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_SUCCESS);
		} catch (Exception e) {
			messageError(ERROR_COULDNT_LOAD_LEVEL, levelToLoad, e);
			e.printStackTrace();
			loadSuccess = false;
			if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_FAILURE);
		}
		// Set on both the success and the failure path, so the main loop never waits forever for a
		// load that ran this code.
		loadCompleted = true;
		if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_END);
	}};
	
	// control
	private boolean requestDispose;

	// exports
	private final DefaultValueExporter valueExporter = new DefaultValueExporter();
	
	// debug'n'dev
	public static final int DEBUG_ENABLE_KEY = 88;
	/**
	 * These key codes act only while debugEnabled is true. Codes with no case in
	 * processDebugKeyPress fall through to gameView.processDebugKeyPress.
	 */
	public static final int PHYSICS_DRAW_DEBUG_KEY = 59;
	public static final int GAMEPLAY_DRAW_DEBUG_KEY = 60;
	public static final int HUD_DRAW_DEBUG_KEY = 61;
	public static final int WORLD_DRAW_DEBUG_KEY = 62;
	public static final int CAMERA_DEBUG_KEY = 63;
	public static final int SLOWDOWN_DEBUG_KEY = 64;
	public static final int SPEEDUP_DEBUG_KEY = 65;
	public static final int SPEEDRESET_DEBUG_KEY = 66;
	private boolean debugEnabled = false;
	/**
	 * Multiplies the delta passed to the level and the player only while debug mode is on.
	 * Slowdown clamps it at 0; speedup has no upper bound.
	 */
	private float debugGameSpeed = 1f;
	
	// strings
	private static final String ERROR_COULDNT_LOAD_LEVEL = "couldn't load level %s\n%s";
	private static final String ERROR_COULDNT_LOAD_PRETTY_THING = "couldn't load pretty thing %s";
	private static final String ERROR_GAME_INSTANCE_ALREADY_RUNNING = "This game instance is already running."; 
	private static final String ERROR_COULDNT_INITIALIZE_CORE = "unable to initialize game core";
	private static final String FORMAT_STAGE_ALERT = "-------------------(%s)";
	// core lifecycle
	public static boolean ALERTS_ENABLED_INIT_CORE = true;
	public static boolean ALERTS_ENABLED_MAIN = true;
	public static boolean ALERTS_ENABLED_DISPOSE_CORE = true;
	private static final String ALERT_GAME_STARTUP = String.format(FORMAT_STAGE_ALERT, "game starting up");
	private static final String ALERT_LOAD_SETTINGS = "loading user settings";
	private static final String ALERT_CREATING_VIEW = "creating game view";
	private static final String ALERT_ENTERING_LOOP = "entering main loop";
	private static final String ALERT_LOOP_FINISHED = "main loop finished";
	private static final String ALERT_TERMINATION_DESTROYING_DISPLAY = "destroying display";
	private static final String ALERT_TERMINATION_SAVING_SETTINGS = "saving settings";
	private static final String ALERT_GAME_DONE = String.format(FORMAT_STAGE_ALERT, "game done");
	// state updates
	public static boolean ALERTS_ENABLED_GAME_UPDATE_BROAD = false;
	private static final String ALERT_UPDATE = String.format(FORMAT_STAGE_ALERT, "new update cycle");
	public static boolean ALERTS_ENABLED_GAME_UPDATE_BROAD_STATE = false;
	private static final String ALERT_UPDATE_EMPTY = "empty update";
	private static final String ALERT_UPDATE_LOAD = "load update";
	private static final String ALERT_UPDATE_INGAME = "ingame update";
	// level load
	public static boolean ALERTS_ENABLED_GAME_LOAD = true;
	private static final String ALERT_UPDATE_LOAD_COMPLETED_RECIEVED = "main loop recieved load-completed message";
	private static final String ALERT_UPDATE_LOAD_SUCCESS_RECIEVED = "main loop recieved load success";
	private static final String ALERT_UPDATE_LOAD_FAILURE_RECIEVED = "main loop recieved load failure";
	private static final String ALERT_UPDATE_BEGIN_LOAD = "main loop beginning level load";
	private static final String ALERT_UPDATE_PREPARE_CONTENT = "main loop preparing level content";
	protected static final String ALERT_LOAD_TASK_START = "load task beginning";
	protected static final String ALERT_LOAD_TASK_TARGET = "attempting to load %s";
	protected static final String ALERT_LOAD_TASK_SUCCESS = "load task success";
	protected static final String ALERT_LOAD_TASK_FAILURE = "load task failure (see error log)";
	protected static final String ALERT_LOAD_TASK_END = "load task finished";
	// level transition
	public static boolean ALERTS_ENABLED_LEVEL_TRANSITION = true;
	private static final String ALERT_UPDATE_LEVEL_INITIALIZE_START = "beginning new-level gameplay init";
	private static final String ALERT_UPDATE_LEVEL_INITIALIZE_STATE = "new level puts us in ingame state %s";
	// assertions
	public static boolean ASSERTIONS_ENABLED_NULL = true;
	private static final String ERROR_NON_NULL = "expected null but got %s";
	private static final String ERROR_NULL = "expected non-null but got null";
	
	// formats
	private static final String FORMAT_ERROR = "###ERROR: %s";
	private static final String FORMAT_TIME = "%s - ";
	private static final boolean assertionsOff;
	static {
		// True when Java assertions are disabled for this class (the JVM was started without -ea
		// for it). In that case assertNull and assertNonNull check nothing, whatever
		// ASSERTIONS_ENABLED_NULL says.
		assertionsOff = !Game.class.desiredAssertionStatus();
	}

	/**
	 * Only stores the name. The field initializers have already built GameView and GamePlayer with
	 * a reference to this instance before this body runs.
	 */
	public Game(String name) {
		super();
		gameName = name;
	}

	@Override
	public void run() throws IllegalStateException {
		if(ALERTS_ENABLED_MAIN) messageAlert(ALERT_GAME_STARTUP);
		if(running) throw new IllegalStateException(ERROR_GAME_INSTANCE_ALREADY_RUNNING);
		running = true;
		
		if(!initializeGameCore()) {
			messageError(ERROR_COULDNT_INITIALIZE_CORE);
			return;
		}
		
		if(ALERTS_ENABLED_MAIN) messageAlert(ALERT_ENTERING_LOOP);
		gameLoop();
		if(ALERTS_ENABLED_MAIN) messageAlert(ALERT_LOOP_FINISHED);
		
		disposeGameCore();
		
		if(ALERTS_ENABLED_MAIN) messageAlert(ALERT_GAME_DONE);
		
		System.exit(0);
	}

	// core lifecycle
	
	protected boolean initializeGameCore() {
		if(ALERTS_ENABLED_INIT_CORE) messageAlert(ALERT_LOAD_SETTINGS);
		gameSettings.load();
		
		inputChain.register(this);
		inputChain.register(player);
		
		if(ALERTS_ENABLED_INIT_CORE) messageAlert(ALERT_CREATING_VIEW);
		try {
			gameView.createGameDisplay();
		} catch (LWJGLException e) {
			messageError(e.toString());
			return false;
		}

		initLoadingMaterial();
		
		return true;
	}

	/**
	 * Resolves the loading-screen material and wraps it in a screen-sized quad component. That
	 * component always renders, with sort value 0 and tie-break 0. On failure loadRenderComponent
	 * stays null, and getLoadRenderComponent returns null.
	 */
	private void initLoadingMaterial() {
		final String materialName = gameSettings.getLoadingMaterial();
		ExternalReference<MaterialDefinition> materialToLoad = new ExternalReference<MaterialDefinition>(materialName, MaterialDefinition.class, GameEditorTypeRegistry.getInstance());
		
		if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_TARGET, materialToLoad);
		try {
			materialToLoad.resolveReference(gameSettings.getLevelWorkspace(), GameEditorTypeRegistry.getInstance(), true);
			MaterialDefinition material = materialToLoad.getReference();
			if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_SUCCESS);
			loadRenderComponent = new RenderComponent(ModelData.SCREEN_SIZE_QUAD_Z0, material, this) {
				@Override
				public float getSortValue(GameView gameView) {
					return 0f;
				}
				@Override
				public boolean isRenderable(GameView gameView) {
					return true;
				}
				@Override
				public int getTieBreakOrder() {
					return 0;
				}
			};
		} catch (ReferenceResolutionException e) {
			messageError(ERROR_COULDNT_LOAD_PRETTY_THING, materialToLoad, e);
			if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_LOAD_TASK_FAILURE);
		}
	}
	
	private void gameLoop() {
		// Taken before the loop, so the first delta covers the first Display.update and sync as
		// well.
		long currentTime = System.currentTimeMillis();
		float delta = 0;
		while (!gameTerminating) {
			if(ALERTS_ENABLED_GAME_UPDATE_BROAD) messageAlert(ALERT_UPDATE);
				
			Display.update();
			// Caps the loop at the configured rate by sleeping. At 30 fps each iteration lasts
			// about 33 ms, giving delta ≈ 0.033.
			Display.sync(gameSettings.getFps());
			
			// metrics
			long lastTime = currentTime;
			currentTime = System.currentTimeMillis();
			delta = (currentTime - lastTime) / 1000.0f;
			// Exported before the increment, so the exported time lags one frame. With runningTime
			// 1.0 and delta 0.033, this frame exports 1.0 and the next exports 1.033.
			setExportFloat(GameGlobalsDefinition.EXPORT_NAME_TIME, runningTime);
			runningTime += delta;
			runningTicks++;
			
			// EMPTY and LOAD both draw the loading view; only INGAME draws the level.
			switch(gameBroadStateTracker.getState()) {
			case EMPTY:
				gameView.renderLoad();
				updateEmpty(delta);
				break;
			case INGAME:
				gameView.renderIngame();
				updateIngame(delta);
				break;
			case LOAD:
				gameView.renderLoad();
				updateLoad(delta);
				break;
			}
		}
	}
	
	/**
	 * Settings are saved even when destroying the display throws, because that exception is caught
	 * and only logged.
	 */
	private void disposeGameCore() {
		if(ALERTS_ENABLED_DISPOSE_CORE) messageAlert(ALERT_TERMINATION_DESTROYING_DISPLAY);
		try {
			gameView.destroyGameDisplay();
		} catch (LWJGLException e) {
			messageError(e.toString());
		}

		if(ALERTS_ENABLED_DISPOSE_CORE) messageAlert(ALERT_TERMINATION_SAVING_SETTINGS);
		gameSettings.save();
	}
	
	// state updates
	
	protected void updateEmpty(float delta) {
		if(ALERTS_ENABLED_GAME_UPDATE_BROAD_STATE) messageAlert(ALERT_UPDATE_EMPTY);
		if(nextLevelIndex >= -1)
			loadNextLevelFromEmpty();
		else
			gameTerminating = true;
		
		if(Display.isCloseRequested())
			gameTerminating = true;
	}
	
	/**
	 * Polls once per frame until the load thread signals completion. loadThread is dropped without
	 * a join, since the thread has already written its results. A failed load ends the game.
	 */
	protected void updateLoad(float delta) {
		if(ALERTS_ENABLED_GAME_UPDATE_BROAD_STATE) messageAlert(ALERT_UPDATE_LOAD);
		if(loadCompleted) {
			loadThread = null;
			if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_UPDATE_LOAD_COMPLETED_RECIEVED);
			if(loadSuccess) {
				if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_UPDATE_LOAD_SUCCESS_RECIEVED);
				initializeNewLevelFromLoad();
			} else {
				if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_UPDATE_LOAD_FAILURE_RECIEVED);
				gameTerminating  = true;
			}
		}
		if(Display.isCloseRequested())
			gameTerminating  = true;
	}

	public RenderComponent getLoadRenderComponent() {
		return loadRenderComponent;
	}

	/**
	 * Input and the view use the real delta, while the level and the player get the scaled one.
	 * For example, with debug speed 0.5 and delta 0.033, they receive 0.0165. Requests raised
	 * during this frame's updates are handled at the end of the same frame.
	 */
	public void updateIngame(float delta) {
		if(ALERTS_ENABLED_GAME_UPDATE_BROAD_STATE) messageAlert(ALERT_UPDATE_INGAME);
		inputChain.update();
		gameView.updateIngame(delta);
		float gameDelta = delta;
		if(debugEnabled) {
			gameDelta *= debugGameSpeed;
		}
		
		currentLevel.update(gameDelta);
		player.updateIngame(gameDelta);
					
		// handle requests
		if(requestDispose) {
			requestDispose = false;
			disposeCurrentLevelToEmpty();
		}
		
		// The resulting dispose request is handled on the next frame. That leaves the game EMPTY
		// with index -2, and updateEmpty then ends the loop one frame later.
		if(Display.isCloseRequested())
			requestQuitGame();
	}
	
	/**
	 * True for both MAIN_MENU and LEVEL; only NONE counts as not in game.
	 */
	public boolean isIngame() {
		if(gameplayModeTracker.getState() != GAME_INGAME_MODE_STATES.NONE) return true;
		else return false;
	}
	
	public boolean isInMenu() {
		if(gameplayModeTracker.getState() == GAME_INGAME_MODE_STATES.MAIN_MENU) return true;
		else return false;
	}
	
	public boolean isInLevel() {
		if(gameplayModeTracker.getState() == GAME_INGAME_MODE_STATES.LEVEL) return true;
		else return false;
	}

	// state transitions 
	
	public GAME_INGAME_MODE_STATES getIngameState() {
		return gameplayModeTracker.getState();
	}

	// level transitions
	
	protected void loadNextLevelFromEmpty() {
		if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_UPDATE_BEGIN_LOAD);
		loadCompleted = false;
		loadSuccess = false;
		gameBroadStateTracker.setState(GAME_BROAD_STATES.LOAD);
		loadThread = new Thread(loadTask);
		loadThread.start();
	}

	/**
	 * nextLevelIndex is left unchanged. A later requestLoadNextLevel with no new index therefore
	 * reloads this same level.
	 */
	protected void initializeNewLevelFromLoad() {
		// set state before init to guarantee that gameplay code can benefit
		// load happens outside of gameLoop, so we can do this
		currentLevelIndex = nextLevelIndex;
		// Library data is prepared before the level instance is created from its definition.
		prepareLevelContent();
		currentLevel = (LevelInstance) currentLevelDefinition.getContentInstance(this);
		gameBroadStateTracker.setState(GAME_BROAD_STATES.INGAME);
		initializeNewLevelGameplayFromLoad();
	}
	
	protected void prepareLevelContent() {
		if(ALERTS_ENABLED_GAME_LOAD) messageAlert(ALERT_UPDATE_PREPARE_CONTENT);
		// Only resolved objects that are LibraryDataHolders are prepared; all other objects are
		// skipped.
		for(ExternalReferenceable e : currentLevelReferences.values()) {
			if(e instanceof LibraryDataHolder) {
				((LibraryDataHolder)e).prepareLibraryData();
			}
		}
	}
	
	/**
	 * The definition's isMainMenu flag chooses between MAIN_MENU and LEVEL mode. The player is set
	 * up only after the new mode is stored.
	 */
	private void initializeNewLevelGameplayFromLoad() {
		if(ALERTS_ENABLED_LEVEL_TRANSITION) messageAlert(ALERT_UPDATE_LEVEL_INITIALIZE_START);
		if(currentLevelDefinition.isMainMenu()) {
			gameplayModeTracker.setState(GAME_INGAME_MODE_STATES.MAIN_MENU);
		} else {
			gameplayModeTracker.setState(GAME_INGAME_MODE_STATES.LEVEL);
		}
		if(ALERTS_ENABLED_LEVEL_TRANSITION) messageAlert(ALERT_UPDATE_LEVEL_INITIALIZE_STATE, gameplayModeTracker.getState());
		player.setupForIngameMode(gameplayModeTracker.getState());
	}
	
	/**
	 * Moves the mode to NONE and notifies the player before the level is detached and its library
	 * data is disposed. Setting EMPTY last makes the next updateEmpty act on whatever
	 * nextLevelIndex the request left.
	 */
	protected void disposeCurrentLevelToEmpty() {
		gameplayModeTracker.setState(GAME_INGAME_MODE_STATES.NONE);
		player.setupForIngameMode(gameplayModeTracker.getState());
		((LevelInstance) currentLevel).setDefinition(null);
		disposeLevelContent();
		currentLevel = null;
		currentLevelDefinition = null;
		gameBroadStateTracker.setState(GAME_BROAD_STATES.EMPTY);
	}
	
	protected void disposeLevelContent() {
		for(ExternalReferenceable e : currentLevelReferences.values()) {
			if(e instanceof LibraryDataHolder) {
				((LibraryDataHolder)e).disposeLibraryData();
			}
		}
	}

	// pause
	
	public boolean isPaused() {
		if (pauseRequests.size() > 0) return true;
		else return false;
	}
	
	public void addPauseRequest(Object source) {
		pauseRequests.add(source);
	}
	
	public void removePauseRequest(Object source) {
		pauseRequests.remove(source);
	}
	
	public void clearPauseRequests() {
		pauseRequests.clear();
	}
	
	// requests
	
	public void requestRestartLevel() {
		// set next level to current and do load
		nextLevelIndex = currentLevelIndex;
		requestDispose = true;
	}
	
	/**
	 * Only flags the teardown. The level that loads next is whatever nextLevelIndex already holds.
	 */
	public void requestLoadNextLevel() {
		requestDispose = true;
	}
	
	/**
	 * -2 makes updateEmpty end the loop once teardown reaches EMPTY.
	 */
	public void requestQuitGame() {
		nextLevelIndex = -2;
		requestDispose = true;
	}
	
	/**
	 * Setting -1 before the teardown flag makes updateEmpty load the startup level.
	 */
	public void requestQuitToMainMenu() {
		requestSetNextLevelIndex(-1);
		requestLoadNextLevel();
	}
	
	/**
	 * Stored without a range check; the load task later uses it directly as an index into the
	 * gameplay level array.
	 */
	public void requestSetNextLevelIndex(int index) {
		nextLevelIndex = index;
	}
	
	// inspection
	
	public float getRunningTime() {
		return runningTime;
	}
	
	public int getRunningTicks() {
		return runningTicks;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public GameView getGameView() {
		return gameView;
	}
	
	public GamePlayer getPlayer() {
		return player;
	}
	
	public String getGameName() {
		return gameName;
	}
	
	public GameSettings getGameSettings() {
		return gameSettings;
	}
	
	public LevelInstance<? extends LevelDefinition> getCurrentLevel() {
		return currentLevel;
	}
	public LevelDefinition getCurrentLevelDefinition() {
		return currentLevelDefinition;
	}
	public GameGlobalsDefinition getCurrentGameGlobalsDefinition() {
		// Unchecked cast: the globals reference is treated as resolving to a
		// GameGlobalsDefinition.
		return ((ExternalReference<GameGlobalsDefinition>) currentLevelDefinition.getGlobals()).getReference();
	}
	
	// exports 
	
	@Override
	public float getExportFloat(IDString name) {
		return valueExporter.getExportFloat(name);
	}
	@Override
	public void setExportFloat(IDString name, float value) {
		valueExporter.setExportFloat(name, value);
	}
	@Override
	public void clearExportFloats() {
		valueExporter.clearExportFloats();
	}
	@Override
	public IDString getExportString(IDString name) {
		return valueExporter.getExportString(name);
	}
	@Override
	public void setExportString(IDString name, IDString value) {
		valueExporter.setExportString(name, value);
	}
	@Override
	public void clearExportStrings() {
		valueExporter.clearExportStrings();
	}
	@Override
	public void getExportColor(IDString name, ExColor4f dest) {
		valueExporter.getExportColor(name, dest);
	}
	@Override
	public void setExportColor(IDString name, ExColor4f value) {
		valueExporter.setExportColor(name, value);
	}
	@Override
	public void clearExportColors() {
		valueExporter.clearExportColors();
	}
	@Override
	public void clearAllExports() {
		valueExporter.clearAllExports();
	}
	@Override
	public boolean containsExportFloat(IDString name) {
		return valueExporter.containsExportFloat(name);
	}
	@Override
	public boolean containsExportColor(IDString name) {
		return valueExporter.containsExportColor(name);
	}
	@Override
	public boolean containsExportString(IDString name) {
		return valueExporter.containsExportString(name);
	}
	
	// EVENTS
	
	@Override
	public boolean keyPressed(final int key) {
		boolean consumed = false;

		// With debug on, debug handling runs first. If the view consumes DEBUG_ENABLE_KEY in its
		// default branch, the toggle below is skipped.
		if(debugEnabled) {
			if(processDebugKeyPress(key)) {
				return true;
			}
		}
		
		switch(key) {
				
		// Turns debug mode on or off and always consumes the key. Turning it off leaves
		// debugGameSpeed as it was, and that speed applies again when debug mode returns.
		case DEBUG_ENABLE_KEY:
			if(debugEnabled) debugEnabled = false;
			else debugEnabled = true;
			consumed = true;
			break;
			
		}
		
		return consumed;
	}

	@Override
	public boolean keyReleased(final int key) {
		boolean consumed = false;
		
		// Releases are forwarded only in debug mode, and then only to the view.
		if(debugEnabled) {
			if(processDebugKeyRelease(key)) {
				return true;
			}
		}
		
		return consumed;
	}

	@Override
	public boolean mousePressed(final int button) {
		// Mouse buttons are never consumed here, so they pass on along the input chain.
		boolean consumed = false;
		return consumed;
	}

	@Override
	public boolean mouseReleased(final int button) {
		boolean consumed = false;
		return consumed;
	}
	
	private boolean processDebugKeyPress(final int key) {
		// Starts as consumed, so every key with its own case is consumed; only the default branch
		// can report false.
		boolean consumed = true;
		
		switch(key) {
		case PHYSICS_DRAW_DEBUG_KEY:
			// Bitwise complement flips every bit of the drawer's mode, so 0 becomes -1 and the
			// next press returns it to 0.
			gameView.getDebugDrawer().setDebugMode(~gameView.getDebugDrawer().getDebugMode());
			break;
		case CAMERA_DEBUG_KEY:
			gameView.toggleDebugCamera();
			break;
		case SLOWDOWN_DEBUG_KEY:
			debugGameSpeed -= 0.25f;
			// Speed goes down in steps of 0.25 and stops at 0, for example 0.25 → 0. At 0 the
			// level and player receive a zero delta while input and the view keep updating.
			if(debugGameSpeed < 0f) debugGameSpeed = 0f;
			break;
		case SPEEDUP_DEBUG_KEY:
			debugGameSpeed += 0.25f;
			break;
		case SPEEDRESET_DEBUG_KEY:
			debugGameSpeed = 1f;
			break;
		default:
			// The GAMEPLAY, HUD and WORLD debug keys have no case here, so the view decides
			// whether they are consumed.
			consumed = gameView.processDebugKeyPress(key);
			break;	
		}
		
		return consumed;
	}
	
	private boolean processDebugKeyRelease(final int key) {
		boolean consumed = false;
		
		consumed = gameView.processDebugKeyRelease(key);
		
		return consumed;
	}
	
	// special debug hops 
	
	public void debugSetLevel(final LevelInstance<? extends LevelDefinition> level) {
		currentLevel = level;
		currentLevelDefinition = currentLevel.getDefinition();
	}
	
	/**
	 * Fails only when ASSERTIONS_ENABLED_NULL is true and JVM assertions are enabled for this
	 * class.
	 */
	public static void assertNonNull(final Object i) {
		if(ASSERTIONS_ENABLED_NULL && !assertionsOff && i == null)
			throw new AssertionError(String.format(ERROR_NULL));
	}
	
	public static void assertNull(final Object i) {
		if(ASSERTIONS_ENABLED_NULL && !assertionsOff && i != null)
			throw new AssertionError(String.format(ERROR_NON_NULL, i));
	}
	
	/**
	 * Formats the message with its arguments, adds the error prefix and writes it to stderr after
	 * a timestamp from Date.toString.
	 */
	public static void messageError(String s, final Object... args) {
		System.err.format(FORMAT_TIME, new Date());
		System.err.format(FORMAT_ERROR, String.format(s, args));
		System.err.println();
	}
	
	/**
	 * Same as messageError but without the error prefix; the message text itself is the format
	 * string.
	 */
	public static void messageWarning(String s, final Object... args) {
		System.err.format(FORMAT_TIME, new Date());
		System.err.format(s, args);
		System.err.println();
	}
	
	/**
	 * Writes to stdout instead of stderr, so alerts and errors can be separated when redirected.
	 */
	public static void messageAlert(String s, final Object... args) {
		System.out.format(FORMAT_TIME, new Date());
		System.out.format(s, args);
		System.out.println();
	}

}
