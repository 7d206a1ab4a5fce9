package com.galtetix.probe.test.game;

import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.PlayerSlaveUnitDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.fx.FxSequenceInstance;
import com.galtetix.probe.game.model.world.objects.PlayerSlaveUnitInstance;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.test.TestEditor;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.vecmath.Vector3f;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

/**
 * A very simple and stupid bootstrapper that allows to render some very basic stuff on screen.
 * This is for testing if some engine classes do what they are supposed to do.
 *
 */
public class GameBootStrap5
{
	public static final float MOVEMENT_SCALE			= 1000.0f;
	public static final float CAMERA_ANGLE_LIMIT		= 0.1f;
	public static final float CAMERA_ANGLE_DELTA		= 1.0f;

	private static final String TEST_SEQUENCE			= "test_sequence.fxsequencedefinition";
	private static final String TEST_OBJECT				= "units/player_ship/player_ship.playerslaveunitdefinition";
	private static final String TEST_CHAIN				= "test_chain.chaindefinition";
	private static final String TEST_FX					= "weapons/missile_launcher/effects/fire_missile.fxsequencedefinition";
	private static final String TEST_LEVEL				= "levels/test_level/test_level.leveldefinition";

	private final String WINDOW_TITLE					= "";
	private final int WIDTH								= 800;
	private final int HEIGHT							= 600;
	
	private FxSequenceDefinition fxDefinition;
	private PlayerSlaveUnitInstance slaveUnit;
	private LevelInstance level;
	private ChainInstance chain;
	private Map resolvedReferences;
	private FxSequenceInstance<FxSequenceDefinition> fxSequence;
	
	private IDString engine = new IDString("engine");
	
	
	private Vector3f impulse = new Vector3f();
	
	ExColor4f color1 = new ExColor4f(0.0F, 3.0f/4.0f, 1.0f, 1.0f);
	ExColor4f color2 = new ExColor4f(0.0F, 1.0f/4.0f, 1.0f, 1.0f);
	ExColor4f color3 = new ExColor4f();
	private boolean flag;
	private float zOffset;
	


	public static void main(String[] arg)
	{
		new GameBootStrap5();
	}

	public GameBootStrap5()
	{
		// setup lowest-layer stuff
		setupOpenGL();
		// load and place 'real' test stuff
		resolvedReferences = new HashMap<>();

		// resolvedReferences must exist before this call, because setupObject passes it to every
		// resolve and then walks its values.
		setupObject();

		// The window is created, loop into mainGameLoop	
		long time = System.currentTimeMillis() - 1000L;
		long time2 = 0L;
		// The clock starts one second back, so the first frame gets a delta of about 1.0 s; after
		// that each delta is the wall time between loop passes.
		while(!Display.isCloseRequested())
		{
			// This caps the loop at 30 frames per second, so later deltas are about 1/30 s, e.g.
			// 33 ms gives 0.033.
			Display.sync(30);
			time2 = System.currentTimeMillis();
			float delta = (float)(time2 - time)/1000.0f;
			// The delta is in seconds, e.g. 33 ms becomes 0.033f.
			loopCycle(delta);
			time = time2;
			Display.update();
		}
		System.exit(0);
	}

	/**
	 * Sets up the lowest Open GL layer stuff. Basic stuff. Before anything can be rendered.
	 */
	private void setupOpenGL()
	{
		try
		{
			Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
			Display.setTitle(WINDOW_TITLE);
			GameView.init();
			// The catch exits with -1, so the code after it runs only once the display mode, title
			// and GameView.init have succeeded.
			GL11.glViewport(0, 0, WIDTH, HEIGHT);
		}
		catch(LWJGLException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		// basic window setup..
		GL11.glViewport(0, 0, WIDTH, HEIGHT);
		GL11.glLineWidth(1.0F);
		exitOnGLError("setupOpenGL");
	}




	/**
	 * Loads the test definitions and places a player ship and a chain
	 * into a test level.
	 */
	private void setupObject()
	{
		level = new LevelInstance();
		LevelDefinition levelDef = null;
		PlayerSlaveUnitDefinition def = null;
		ChainDefinition chainDef = null;

		// The loads run in order and every catch prints the trace and exits, so setup never
		// carries on with a definition that failed to load or resolve.
		try
		{
			def = (PlayerSlaveUnitDefinition) TestEditor.editor.readFileToInstance(TEST_OBJECT);
			// All four definitions resolve into the same map, so it ends up holding the references
			// collected by every load.
			def.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
			// load a chain
			chainDef = (ChainDefinition) TestEditor.editor.readFileToInstance(TEST_CHAIN);
			chainDef.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
			// load level
			levelDef = (LevelDefinition) TestEditor.editor.readFileToInstance(TEST_LEVEL);
			levelDef.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
			// load fx sequence
			fxDefinition = (FxSequenceDefinition) TestEditor.editor.readFileToInstance(TEST_FX);
			fxDefinition.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		catch(TopLevelTypeException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		catch(NoSuchElementException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		catch(ReferenceResolutionException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		Iterator values = resolvedReferences.values().iterator();
		Object value;
		while(values.hasNext())
		{
			value = values.next();
			if(value instanceof LibraryUploadingDataDefinition)
			{
				((LibraryUploadingDataDefinition) value).getLibraryDataName();
			}
		}
		// setup level and place player ship within it
		level.setGame(TestEditor.game);
		level.setDefinition(levelDef);
		slaveUnit = (PlayerSlaveUnitInstance) def.getContentInstance(TestEditor.game);
		slaveUnit.setDefinition(def);
		slaveUnit.placeSelfInLevel(level);
		// place chain in level
		chain = (ChainInstance) chainDef.getContentInstance(TestEditor.game);
		chain.setDefinition(chainDef);
		chain.placeSelfInLevel(level);
		// The level is handed to the game only after the ship and the chain are both placed in it.
		TestEditor.game.debugSetLevel(level);
		// mount the unit
		TestEditor.game.getPlayer().debugSetSlaveUnit(slaveUnit);
	}

	/**
	 * The main game loop. Gets called each time it has to render the next frame.
	 * Updates the game and controls rendering.
	 *
	 * @param delta time in seconds since the last frame
	 */
	private void loopCycle(float delta)
	{
		// Each frame handles input, then updates, then renders, then checks for GL errors, so an
		// error raised while rendering ends the program in the same frame.
		updateInput(delta);
		TestEditor.game.updateIngame(delta);
		TestEditor.game.getGameView().renderIngame();
		exitOnGLError("loopCycle");
	}



	/**
	 * Input handling hook; currently does nothing.
	 *
	 * @param delta elapsed time in seconds since the last update
	 */
	private void updateInput(float delta)
	{
	}

	/**
	 * Simple error checking...
	 *
	 * @param errorMessage a message specifiying the reason why this method was called
	 */
	private void exitOnGLError(String errorMessage)
	{
		// glGetError returns one recorded error per call; any further errors stay queued and are
		// not read here.
		int errorValue = GL11.glGetError();
		String errorString;
		if(errorValue != GL11.GL_NO_ERROR)
		{
			errorString = GLU.gluErrorString(errorValue);
			System.err.println(new StringBuilder("ERROR - ").append(errorMessage)
								.append(": ").append(errorString).toString());
			// The display is destroyed only if it exists, because this check can also run from
			// setupOpenGL.
			if(Display.isCreated())
				Display.destroy();
			System.exit(-1);
		}
	}
}
