package com.galtetix.probe.game.model;

import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.util.MiscUtil;

/**
 * Base for objects bound to a definition. setDefinition() drives their lifecycle, and passing null
 * detaches and disposes.
 */
public abstract class ContentInstance<Def extends InstantiableDefinition> {
	
	// The definition.
	private Def definition;
	private boolean instanceStateGarbage;
	
	// Display name.
	private final static String FORMAT_NAME = "%s of definition %s";
	private String name;
	
	// The random boolean table.
	private final static int NUM_RANDOM_BOOLEANS = 8;
	private final boolean[] constantRandomBooleans = new boolean[NUM_RANDOM_BOOLEANS];
	
	// Misc. constant randoms.
	private int constantRandomInt;
	private float constantRandomFloat;
	
	// Misc. times.
	private float lastDelta;
	private float localTime;
	
	// Self-disposal.
	private boolean disposeSelfOnNextUpdate;
	
	// Alerts.
	private final static String ALERT_MESSAGE_INITIALIZING = "%s initializing";
		
	private final static String ALERT_MESSAGE_DISPOSING = "%s disposing";

	/**
	 * Sets the Def definition to the given definition.
	 *
	 * @param definition
	 *        New definition.
	 * @return Old definition.
	 */
	public final Def setDefinition(Def definition)
	{
		Def old = this.definition;
		
		// Only change if we have to.
		if(this.definition != definition)
		{
			// Dispose old definition, if any.
			if(this.definition != null)
			{
				// This runs while this.definition still holds the old value, so overrides can read
				// it.
				disposeForOldDefinition();
			}
			
			// Load new definition.
			this.definition = definition;
			
			// Generate name.
			name = String.format(FORMAT_NAME, getClass().getSimpleName(), definition == null ? null :
					definition.getExternalName());
			
			// Set up for new definition, if any.
			if(this.definition != null)
			{
				// This runs after the field is assigned, so overrides see the new definition. The
				// garbage flag is reset only for a non-null definition; clearing leaves it as it
				// was.
				initializeForNewDefinition();
				
				// Reset garbage state.
				instanceStateGarbage = false;
			}
		}
		
		return old;
	}
	
	// Initializes this ContentInstance.
	protected void initializeForNewDefinition()
	{
		// Print alert.
		alertDefinitionInit(this);
		
		// Need to update constant randoms.
		constantRandomInt = MiscUtil.randomRangei(0, Integer.MAX_VALUE);
		constantRandomFloat = MiscUtil.randomRangef(0.0f, 1.0f);
		
		for(int x = 0; x < NUM_RANDOM_BOOLEANS; ++x)
		{
			constantRandomBooleans[x] = MiscUtil.randomBoolean();
		}
		
		// Reset time.
		lastDelta = 0;
		// Local time restarts at 0 for each new definition.
		localTime = 0;
		
		// No self-disposal.
		disposeSelfOnNextUpdate = false;
	}
	
	// Cleans up for the previous definition before it gets replaced.
	protected void disposeForOldDefinition()
	{
		alertDefinitionDispose(this);
		
		// Cancel self-disposal.
		disposeSelfOnNextUpdate = false;
	}
	
	/**
	 * Returns the current definition, or null.
	 * 
	 * @return Definition, or null.
	 */
	public final Def getDefinition()
	{
		return definition;
	}
	
	/**
	 * Returns true if this instance has a definition.
	 * 
	 * @return True if this instance has a definition.
	 */
	public final boolean hasDefinition()
	{
		if(definition != null) { return true; }
		return false;
	}
	
	/**
	 * Updates the instance.
	 * 
	 * @param delta
	 *        Delta time in seconds.
	 */
	public void update(float delta)
	{
		// Check self-disposal.
		if(disposeSelfOnNextUpdate)
		{
			// Disposal replaces this update: time does not advance and updateInternal is not
			// called.
			setDefinition(null);
			return;
		}
		
		// Check definition for sanity.
		assertHasDefinition(this);
		
		// Update times.
		lastDelta = delta;
		localTime += delta;
		
		// Now run custom update.
		updateInternal(delta);
	}
	
	/**
	 * Runs internal update within child class.
	 * 
	 * @param delta
	 *        Delta time in seconds.
	 */
	protected abstract void updateInternal(float delta);
	
	/**
	 * Returns true if the current instance state is garbage.
	 * 
	 * @return True if the current instance state is garbage.
	 */
	public final boolean isInstanceStateGarbage()
	{
		return instanceStateGarbage;
	}
	
	/**
	 * Sets the current instance state garbage status.
	 * 
	 * @param garbage
	 *        True if the instance state is garbage.
	 */
	public final void setInstanceStateGarbage(boolean garbage)
	{
		instanceStateGarbage = garbage;
		// The alert fires even if the value did not change.
		alertGarbageStateChange(this);
	}
	
	/**
	 * Sets the instance to dispose itself on the next update() call.
	 * 
	 * @param dispose
	 *        True to dispose the instance on the next update() call.
	 */
	public void setDisposeSelfOnNextUpdate(boolean dispose)
	{
		disposeSelfOnNextUpdate = dispose;
	}
	
	/**
	 * @return True if the instance will dispose itself on the next update() call.
	 */
	public boolean isDisposeSelfOnNextUpdate()
	{
		return disposeSelfOnNextUpdate;
	}
	
	@Override
	public String toString()
	{
		// This is null until setDefinition has been called once.
		return name;
	}
	
	private Game game;
	
	/**
	 * @return Game, or null.
	 */
	public final Game getGame()
	{
		return game;
	}
	
	/**
	 * Assigns the given game. <br>
	 * <br>
	 * When game assertions are enabled, the method fails if both the current game and g are not null.
	 * 
	 * @param g
	 *        Game.
	 */
	public void setGame(Game g)
	{
		ContentInstance.assertCanAssignGame(this, g);
		game = g;
	}
	
	/*
	 * Constant randoms. IMPORTANT: These constants change every time setDefinition() is called!!!
	 */
	
	/**
	 * Returns a random boolean that stays constant during the lifetime of this instance (given the same definition).
	 * 
	 * @return Random boolean.
	 */
	public boolean getConstantRandomBoolean()
	{
		return constantRandomBooleans[0];
	}
	
	/**
	 * Returns the requested constantRandomBoolean. Functionally identical to getConstantRandomBoolean() if x == 0.
	 * 
	 * x is modded with the number of random boolean elements.
	 * 
	 * @param x
	 *        0 - totalnum, otherwise mods.
	 * @return Constant random boolean #X.
	 */
	public boolean getConstantRandomBoolean(int x)
	{
		// x must be non-negative, because Java's % keeps the sign. For example 10 maps to slot 2,
		// but -1 yields index -1.
		return constantRandomBooleans[x % NUM_RANDOM_BOOLEANS];
	}
	
	/**
	 * Returns a random integer that stays constant during the lifetime of this instance (given the same definition).
	 * 
	 * The range will be 0 to Integer.MAX_VALUE.
	 * 
	 * @return Random integer.
	 */
	public int getConstantRandomInt()
	{
		return constantRandomInt;
	}
	
	/**
	 * Returns a random float that stays constant during the lifetime of this instance (given the same definition).
	 * 
	 * The range is 0.0f to 1.0f.
	 * 
	 * @return Random float.
	 */
	public float getConstantRandomFloat()
	{
		return constantRandomFloat;
	}
	
	/**
	 * Returns the most recent update delta.
	 * 
	 * @return Most recent update delta (<i>NOT</i> a random number).
	 */
	public float getLastDelta()
	{
		return lastDelta;
	}
	
	/**
	 * Returns the total time passed in seconds since changing definitions (or this object's creation, if setDefinition()
	 * was never called).
	 * 
	 * @return The total time passed in seconds since changing definitions.
	 */
	public float getLocalTime()
	{
		return localTime;
	}
	
	/**
	 * Diagnostic only: it reports an instance collected while still holding a definition.
	 */
	@Override
	public void finalize()
	{
		if(definition != null)
		{
			System.err.println(this + " not disposed!");
		}
	}
	
	// Alerts.
	public static void alertDefinitionInit(ContentInstance instance)
	{
		if(ALERTS_ENABLED_DEFINITION)
		{
			Game.messageAlert(ALERT_MESSAGE_INITIALIZING, instance);
		}
	}
	
	public static void alertDefinitionDispose(ContentInstance instance)
	{
		if(ALERTS_ENABLED_DEFINITION)
		{
			Game.messageAlert(ALERT_MESSAGE_DISPOSING, instance);
		}
	}
	
	public static void alertGarbageStateChange(ContentInstance instance)
	{
		if(ALERTS_ENABLED_GARBAGE)
		{
			Game.messageAlert(ALERT_GARBAGE_STATE_CHANGED, instance, instance.isInstanceStateGarbage());
		}
	}
	
	// Assertions.
	public static boolean ASSERTIONS_ENABLED_CONTAINER = false;
	public static boolean ASSERTIONS_ENABLED_DEFINITION = false;
	public static boolean ASSERTIONS_ENABLED_INSTANCE_GAME = false;
	
	public static boolean ALERTS_ENABLED_DEFINITION = false;
	public static boolean ALERTS_ENABLED_GARBAGE = false;
	
	private final static String ERROR_NO_DEFINITION = "Attempting to use %s with no definition set";
	private final static String ERROR_ALREADY_HAS_GAME = "%s already has a game!";
	
	private final static String ALERT_GARBAGE_STATE_CHANGED = "changing garbage state of %s: %s";
	
	public static void assertHasDefinition(ContentInstance instance)
	{
		if(ASSERTIONS_ENABLED_DEFINITION)
		{
			assert (instance.hasDefinition()) : String.format(ERROR_NO_DEFINITION, instance);
		}
	}
	
	public static void assertCanAssignGame(ContentInstance instance, Game game)
	{
		if(ASSERTIONS_ENABLED_INSTANCE_GAME)
		{
			// Detaching (null) is always allowed, and so is attaching when there is no current
			// game. Replacing one game with another fails.
			assert (game == null || instance.game == null) : String.format(ERROR_ALREADY_HAS_GAME, instance);
		}
	}
}
