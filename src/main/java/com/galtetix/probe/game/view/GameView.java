package com.galtetix.probe.game.view;

import com.galtetix.probe.content.globals.GameGlobalsDefinition;
import com.galtetix.probe.content.globals.ScreenEffectDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.view.render.RenderComponent;
import com.galtetix.probe.game.view.render.ScreenEffect;
import com.galtetix.probe.game.view.render.RenderComponentSorter;
import com.galtetix.probe.game.view.render.RenderableInstance;
import com.galtetix.probe.game.view.render.debug.GameDebugDrawer;

import java.util.Collection;
import java.util.HashSet;
import java.util.TreeSet;

import javax.vecmath.Vector3f;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.ContextAttribs;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * Owns the view and debug cameras and per-frame render queues; renderCamera always points at one
 * of the two cameras, and switching never copies state between them.
 */
public class GameView
{
	public static final int		DEFAULT_GAMEDISPLAY_WIDTH	= 1280;
	public static final int		DEFAULT_GAMEDISPLAY_HEIGHT	= 720;
	/**
	 * Upper bound on transparent components queued per pass; the queue is emptied after every
	 * renderInstances call, so the limit applies per pass, not per frame.
	 */
	public static final int		MAX_DEPTH_SORTED_TASKS		= 2048;

	private final Game			game;

	private int					width;
	private int					height;
	private float				aspectRatio;
	private float				hudWidthScale;
	private float				hudHeightScale;

	private final Camera		viewCamera;
	private final Camera		debugCamera;
	private Camera				renderCamera;

	// Internal data.
	private int					renderMode;

	/**
	 * A 3.2 forward-compatible core context has no fixed-function pipeline, so legacy GL calls
	 * fail; the 24-bit depth buffer backs the depth test enabled in initOpenGl.
	 */
	public static void initDisplay() throws LWJGLException
	{
		PixelFormat pixelFormat = new PixelFormat().withAlphaBits(8).withDepthBits(24);
		ContextAttribs contextAtrributes = new ContextAttribs(3, 2).withForwardCompatible(true).withProfileCore(true);
		Display.create(pixelFormat, contextAtrributes);
	}

	public static void destroyDisplay()
	{
		Display.destroy();
	}

	public static void initOpenAl() throws LWJGLException
	{
		// Create OpenAL container.
		AL.create();
	}

	public static void destroyOpenAl() throws LWJGLException
	{
		AL.destroy();
	}

	public static void initOpenGl() throws LWJGLException
	{
		// Set up OpenGL.
		// Back face culling.
		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glCullFace(GL11.GL_BACK);
		GL11.glFrontFace(GL11.GL_CCW);

		// Set up hidden surface removal.
		GL11.glEnable(GL11.GL_DEPTH_TEST);

		// Set clear color as magenta.
		GL11.glClearColor(1.0f, 0.0f, 1.0f, 1.0f);
	}

	public static void destroyOpenGL()
	{

	}

	/**
	 * Display must be created first: Display.create makes the GL context that initOpenGl's calls
	 * need.
	 */
	public static void init() throws LWJGLException
	{
		initDisplay();
		initOpenGl();
		initOpenAl();
	}

	public static void destroy() throws LWJGLException
	{
		destroyDisplay();
		destroyOpenGL();
		destroyOpenAl();
	}

	// Rendering.
	private final TreeSet<RenderComponent>		sortedComponents					= new TreeSet<RenderComponent>(new RenderComponentSorter(this));
	private final HashSet<RenderableInstance>	renderableInstanceAccumulator		= new HashSet<RenderableInstance>();

	private final GameDebugDrawer				debugDrawer;

	/*
	 * main constructors *
	 */
	public GameView(final Game game)
	{
		this.game = game;
		// Create the camera and set default for viewing.
		this.viewCamera = new Camera();
		this.debugCamera = new Camera();

		this.debugDrawer = new GameDebugDrawer(this);

		this.renderCamera = this.viewCamera;

		this.renderMode = 0;

		// Apply the configured view size.
		setBounds(game.getGameSettings().getViewWidth(), game.getGameSettings().getViewHeight());

	}

	/*
	 * Display Functions
	 */
	/**
	 * Sets up the Display initially.
	 */
	public void createGameDisplay() throws LWJGLException
	{

		// Settings are re-read because they may have changed since construction; the display mode
		// must be set before init creates the window so it opens at this size.
		setBounds(game.getGameSettings().getViewWidth(), game.getGameSettings().getViewHeight());
		Display.setDisplayMode(new DisplayMode(this.width, this.height));
		Display.setTitle(game.getGameName());

		init();

	}

	public void destroyGameDisplay() throws LWJGLException
	{
		destroy();
	}

	/**
	 * The AL listener follows renderCamera, so with the debug camera active the sound is heard
	 * from the debug position.
	 */
	public void updateIngame(float delta)
	{
		renderCamera.applyToAl();
		if (isUsingDebugCamera())
		{
			updateDebugCameraControls(delta);
		}

	}

	/**
	 * @return the aspectRatio
	 */
	public float getAspectRatio()
	{
		return aspectRatio;
	}

	/**
	 * @return the game
	 */
	public Game getGame()
	{
		return game;
	}

	/**
	 * @return the height
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * @return the hudHeightScale
	 */
	public float getHudHeightScale()
	{
		return hudHeightScale;
	}

	/**
	 * @return the hudWidthScale
	 */
	public float getHudWidthScale()
	{
		return hudWidthScale;
	}

	/**
	 * @return the camera
	 */
	public Camera getViewCamera()
	{
		return viewCamera;
	}

	/**
	 * @return the renderMode
	 */
	public int getRenderMode()
	{
		return renderMode;
	}

	/**
	 * @return the width
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 * @param height
	 *            the height to set
	 */
	public void setBounds(int width, int height)
	{
		// Height 0 makes aspectRatio infinite, or NaN when width is also 0. At 1280x720 the aspect
		// is 1.778, hudWidthScale 0.5625 and hudHeightScale 1; the longer axis is always the one
		// scaled down.
		this.width = width;
		this.height = height;

		// Get the new aspect ratio.
		aspectRatio = (float) this.width / (float) this.height;

		// Get hud scale.
		if (this.width > this.height)
		{
			hudHeightScale = 1.0f;
			hudWidthScale = (float) this.height / (float) this.width;
		} else
		{
			hudWidthScale = 1.0f;
			hudHeightScale = (float) this.width / (float) this.height;
		}

		viewCamera.setAspectRatio(aspectRatio);
		debugCamera.setAspectRatio(aspectRatio);
	}

	/**
	 * Retrieves the current Render camera.
	 */
	public Camera getRenderCamera()
	{
		return renderCamera;
	}

	public void useDebugCamera(boolean use)
	{
		if (use)
		{
			renderCamera = debugCamera;
		} else
		{
			renderCamera = viewCamera;
		}
	}

	public boolean isUsingDebugCamera()
	{
		if (this.renderCamera == debugCamera)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public void toggleDebugCamera()
	{
		if (this.renderCamera == debugCamera)
		{
			renderCamera = viewCamera;
		} else
		{
			renderCamera = debugCamera;
		}
	}

	public Camera getDebugCamera()
	{
		return debugCamera;
	}

	public GameDebugDrawer getDebugDrawer()
	{
		return debugDrawer;
	}

	/*
	 * Rendering functions
	 */
	/**
	 * Clears the screen without rendering anything else.
	 */
	public void renderEmpty()
	{
		clearScreen();
	}

	public void renderLoad()
	{
		clearScreen();

		if (game.getLoadRenderComponent() != null)
		{
			game.getLoadRenderComponent().render(this);
		}
	}

	/**
	 * Order sets the layering: world, then full-screen effects, then GUI, with debug drawing last
	 * so it stays on top.
	 */
	public void renderIngame()
	{
		clearScreen();

		renderWorld();
		renderScreenEffects();
		renderGui();

		debugDrawer.renderDebug();
	}

	/**
	 * Clears the screen and resets the glViewPort.
	 */
	private void clearScreen()
	{
		// Viewport is reset every frame so a setBounds call takes effect without extra work.
		GL11.glViewport(0, 0, this.width, this.height);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

	}

	/**
	 * Render the 'world' of the game.
	 */
	protected void renderWorld()
	{
		// Reset to 0 before the world pass because isTransparentStage decides sorting from this
		// mode.
		this.renderMode = 0;

		renderInstances(game.getCurrentLevel().getWorldSet());

		game.getCurrentLevel().getPhysicsWorld().debugDrawWorld();
	}

	/**
	 * Depth writes are off so transparent surfaces don't hide each other, while depth testing
	 * still hides them behind opaque geometry. Iteration follows the RenderComponentSorter order.
	 */
	protected void renderSortedElements()
	{
		// Disable depth masking for alpha blending.
		GL11.glDepthMask(false);
		GL11.glEnable(GL11.GL_BLEND);

		for (RenderComponent component : sortedComponents)
			component.render(this);

		// Reenable depth masking.
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glDepthMask(true);

		// Cleared after each flush so world transparents are never drawn again in the GUI pass.
		sortedComponents.clear();
	}

	/**
	 * Render any full-screen shaders.
	 */
	protected void renderScreenEffects()
	{
		// Each effect of the globals covers the screen with its material, taking its values from
		// the source it names, in the order they are listed. An effect whose source is missing
		// (the player weapon while the player has no unit or gun) is not drawn.
		// A level without globals (as the developer programs build them) has no effects.
		GameGlobalsDefinition globals = game.getCurrentGameGlobalsDefinition();
		if (globals == null)
		{
			return;
		}
		ScreenEffectDefinition[] effects = globals.getScreenEffects();
		for (int i = 0; i < effects.length; i++)
		{
			ValueExporter source = effects[i].getImportSource().getSource(game);
			if (source != null || effects[i].getImportSource() == GameGlobalsDefinition.GLOBAL_IMPORT_SOURCES.NONE)
			{
				attemptUnsortedRender(new ScreenEffect(effects[i].getStyle().getReference(), source, i));
			}
		}
		renderSortedElements();
	}

	protected void renderGui()
	{
		// Reused each frame to avoid allocation; being a HashSet, an instance reported twice is
		// rendered once.
		this.renderableInstanceAccumulator.clear();

		game.getPlayer().getAllRenderableElements(renderableInstanceAccumulator);

		renderInstances(renderableInstanceAccumulator);
	}

	/**
	 * Opaque components draw immediately; transparent ones draw afterwards, once all opaque ones
	 * are in the depth buffer.
	 */
	protected void renderInstances(Collection<? extends RenderableInstance> renderables)
	{
		for (RenderableInstance renderable : renderables)
		{
			attemptUnsortedRender(renderable);
		}

		renderSortedElements();
	}

	protected void attemptUnsortedRender(RenderableInstance renderable)
	{
		RenderComponent component;
		Collection<? extends RenderComponent> components;

		// The single component and the collection are not exclusive; when both are non-null, both
		// are rendered.
		if ((component = renderable.getSingleRenderComponent()) != null)
		{
			attemptUnsortedRender(component);
		}
		if ((components = renderable.getRenderComponents()) != null)
		{
			for (RenderComponent rc : components)
			{
				attemptUnsortedRender(rc);
			}
			return;
		}
	}

	protected void attemptUnsortedRender(RenderComponent component)
	{
		if (!component.isRenderable(this))
		{
			return;
		}
		if (component.isTransparentStage(this.renderMode))
		{
			// Transparent components are deferred and depth-sorted; extras beyond the limit are dropped.
			if (sortedComponents.size() < MAX_DEPTH_SORTED_TASKS)
			{
				// A TreeSet keeps only one of any two components the sorter compares as equal, so
				// ties are not queued twice.
				sortedComponents.add(component);
			}
		} else
		{
			component.render(this);
		}
	}

	/**
	 * Starts at the origin looking along +Y with +Z up.
	 */
	Vector3f debugCameraFrom		= new Vector3f(0, 0, 0);
	Vector3f debugCameraTo			= new Vector3f(0, 1, 0);
	Vector3f debugCameraUp			= new Vector3f(0, 0, 1);

	/**
	 * Scratch vectors reused each update so no garbage is made per frame.
	 */
	Vector3f cameraFront			= new Vector3f(0, 0, 0);
	Vector3f cameraRight			= new Vector3f(0, 0, 0);
	Vector3f cameraUp				= new Vector3f(0, 0, 0);

	public static final float	DEBUG_CAMERA_MOVEMENT_SCALE			= 10f;
	public static final float	DEBUG_CAMERA_ANGLE_LIMIT			= 0.1f;
	public static final float	DEBUG_CAMERA_ANGLE_DELTA			= 1.0f;

	private static final int	DEBUG_CAMERA_KEY					= Keyboard.KEY_LCONTROL;
	private static final int	DEBUG_CAMERA_FOVUP_KEY				= Keyboard.KEY_EQUALS;
	private static final int	DEBUG_CAMERA_FOVDOWN_KEY			= Keyboard.KEY_MINUS;
	private static final int	DEBUG_CAMERA_UP_KEY					= Keyboard.KEY_R;
	private static final int	DEBUG_CAMERA_DOWN_KEY				= Keyboard.KEY_F;
	private static final int	DEBUG_CAMERA_FORWARDS_KEY			= Keyboard.KEY_W;
	private static final int	DEBUG_CAMERA_BACKWARDS_KEY			= Keyboard.KEY_S;
	private static final int	DEBUG_CAMERA_LEFT_KEY				= Keyboard.KEY_A;
	private static final int	DEBUG_CAMERA_RIGHT_KEY				= Keyboard.KEY_D;
	private static final int	DEBUG_CAMERA_LOOK_UP_KEY			= Keyboard.KEY_UP;
	private static final int	DEBUG_CAMERA_LOOK_DOWN_KEY			= Keyboard.KEY_DOWN;
	private static final int	DEBUG_CAMERA_LOOK_LEFT_KEY			= Keyboard.KEY_LEFT;
	private static final int	DEBUG_CAMERA_LOOK_RIGHT_KEY			= Keyboard.KEY_RIGHT;

	private boolean				cameraKeyDown;
	private boolean				cameraFovUpKeyDown;
	private boolean				cameraFovDownKeyDown;
	private boolean				cameraUpKeyDown;
	private boolean				cameraDownKeyDown;
	private boolean				cameraLeftKeyDown;
	private boolean				cameraRightKeyDown;
	private boolean				cameraForwardsKeyDown;
	private boolean				cameraBackKeyDown;
	private boolean				cameraLookUpKeyDown;
	private boolean				cameraLookDownKeyDown;
	private boolean				cameraLookLeftKeyDown;
	private boolean				cameraLookRightKeyDown;

	float						debugCameraPitch					= 0.0f;
	/**
	 * With yaw PI and pitch 0 the rebuilt front is (0, -1, 0), so the first update turns the debug
	 * camera to face -Y.
	 */
	float						debugCameraYaw						= (float) Math.PI;

	/**
	 * Called whenever a game key is pressed. Here, we're checking for certain keys, relating to debug camera control.
	 * Returns true if the event has been handled, false if not.
	 */
	public boolean processDebugKeyPress(int key)
	{
		if (key == DEBUG_CAMERA_KEY)
		{
			cameraKeyDown = !cameraKeyDown;
		}

		if (cameraKeyDown)
		{
			switch (key)
			{
				case DEBUG_CAMERA_FOVUP_KEY:
					cameraFovUpKeyDown = true;
					break;
				case DEBUG_CAMERA_FOVDOWN_KEY:
					cameraFovDownKeyDown = true;
					break;
				case DEBUG_CAMERA_UP_KEY:
					cameraUpKeyDown = true;
					break;
				case DEBUG_CAMERA_DOWN_KEY:
					cameraDownKeyDown = true;
					break;
				case DEBUG_CAMERA_FORWARDS_KEY:
					cameraForwardsKeyDown = true;
					break;
				case DEBUG_CAMERA_BACKWARDS_KEY:
					cameraBackKeyDown = true;
					break;
				case DEBUG_CAMERA_LEFT_KEY:
					cameraLeftKeyDown = true;
					break;
				case DEBUG_CAMERA_RIGHT_KEY:
					cameraRightKeyDown = true;
					break;
				case DEBUG_CAMERA_LOOK_UP_KEY:
					cameraLookUpKeyDown = true;
					break;
				case DEBUG_CAMERA_LOOK_DOWN_KEY:
					cameraLookDownKeyDown = true;
					break;
				case DEBUG_CAMERA_LOOK_LEFT_KEY:
					cameraLookLeftKeyDown = true;
					break;
				case DEBUG_CAMERA_LOOK_RIGHT_KEY:
					cameraLookRightKeyDown = true;
					break;
			}

			return true;
		} else
		{
			return false;
		}
	}

	public boolean processDebugKeyRelease(int key)
	{
		// Flags are cleared even with debug control off, so a key held while toggling off does not
		// stay stuck down.
		switch (key)
		{
			case DEBUG_CAMERA_FOVUP_KEY:
				cameraFovUpKeyDown = false;
				break;
			case DEBUG_CAMERA_FOVDOWN_KEY:
				cameraFovDownKeyDown = false;
				break;
			case DEBUG_CAMERA_UP_KEY:
				cameraUpKeyDown = false;
				break;
			case DEBUG_CAMERA_DOWN_KEY:
				cameraDownKeyDown = false;
				break;
			case DEBUG_CAMERA_FORWARDS_KEY:
				cameraForwardsKeyDown = false;
				break;
			case DEBUG_CAMERA_BACKWARDS_KEY:
				cameraBackKeyDown = false;
				break;
			case DEBUG_CAMERA_LEFT_KEY:
				cameraLeftKeyDown = false;
				break;
			case DEBUG_CAMERA_RIGHT_KEY:
				cameraRightKeyDown = false;
				break;
			case DEBUG_CAMERA_LOOK_UP_KEY:
				cameraLookUpKeyDown = false;
				break;
			case DEBUG_CAMERA_LOOK_DOWN_KEY:
				cameraLookDownKeyDown = false;
				break;
			case DEBUG_CAMERA_LOOK_LEFT_KEY:
				cameraLookLeftKeyDown = false;
				break;
			case DEBUG_CAMERA_LOOK_RIGHT_KEY:
				cameraLookRightKeyDown = false;
				break;
		}

		// If the camera key is down, we can assume that we've grabbed the
		// event.
		if (cameraKeyDown)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * <p>
	 * Internal method that controls Debug-type input.
	 * 
	 * @param delta
	 */
	protected void updateDebugCameraControls(float delta)
	{
		// Basic dependent action variables.
		float debugCameraFov;
		debugCameraFov = debugCamera.getFovYDegrees();

		// Get the normalized view direction, reusing the member vectors.
		debugCamera.getViewAtNormalized(cameraFront);
		cameraRight.cross(debugCameraUp, cameraFront); // Get the side-to-side. (left)
		cameraUp.cross(cameraFront, cameraRight); // Get the top-down view. (up)

		// The vectors should be normalized, but just to be safe we're gonna go ahead and normalize them here.
		cameraFront.normalize();
		cameraRight.normalize();
		cameraUp.normalize();

		// Scale the front, the right and the up.
		cameraFront.scale(DEBUG_CAMERA_MOVEMENT_SCALE * delta);
		cameraRight.scale(DEBUG_CAMERA_MOVEMENT_SCALE * delta);
		cameraUp.scale(DEBUG_CAMERA_MOVEMENT_SCALE * delta);

		// Calculate the new position of debugCamera.
		if (cameraFovDownKeyDown && debugCameraFov > DEBUG_CAMERA_ANGLE_DELTA)
		{
			debugCameraFov -= DEBUG_CAMERA_ANGLE_DELTA * delta;
		}
		if (cameraFovUpKeyDown && debugCameraFov < 180.0f)
		{
			debugCameraFov += DEBUG_CAMERA_ANGLE_DELTA * delta;
		}

		if (cameraForwardsKeyDown)
		{
			debugCameraFrom.add(cameraFront);
			debugCameraTo.add(cameraFront);
		}
		if (cameraLookUpKeyDown)
		{
			debugCameraPitch += DEBUG_CAMERA_ANGLE_DELTA * delta;
		}
		if (cameraBackKeyDown)
		{
			debugCameraFrom.sub(cameraFront);
			debugCameraTo.sub(cameraFront);
		}
		if (cameraLookDownKeyDown)
		{
			debugCameraPitch -= DEBUG_CAMERA_ANGLE_DELTA * delta;
		}
		if (cameraRightKeyDown)
		{
			debugCameraFrom.sub(cameraRight);
			debugCameraTo.sub(cameraRight);
		}
		if (cameraLookRightKeyDown)
		{
			debugCameraYaw += DEBUG_CAMERA_ANGLE_DELTA * delta;
		}
		if (cameraLeftKeyDown)
		{
			debugCameraFrom.add(cameraRight);
			debugCameraTo.add(cameraRight);
		}
		if (cameraLookLeftKeyDown)
		{
			debugCameraYaw -= DEBUG_CAMERA_ANGLE_DELTA * delta;
		}
		if (cameraUpKeyDown)
		{
			debugCameraFrom.add(cameraUp);
			debugCameraTo.add(cameraUp);
		}
		if (cameraDownKeyDown)
		{
			debugCameraFrom.sub(cameraUp);
			debugCameraTo.sub(cameraUp);
		}

		// Rebuild the view direction from yaw and pitch.
		float viewx = (float) Math.cos(debugCameraYaw);
		float viewy = (float) Math.sin(debugCameraYaw);
		float pitchx = (float) Math.cos(debugCameraPitch);
		float pitchy = (float) Math.sin(debugCameraPitch);

		// The front is unit length: x = sin(yaw)cos(pitch), y = cos(yaw)cos(pitch), z =
		// sin(pitch); yaw 0 looks along +Y. Pitch has no clamp, and at +-PI/2 the front becomes
		// parallel to up.
		cameraFront.y = viewx * pitchx;
		cameraFront.x = viewy * pitchx;
		cameraFront.z = pitchy;

		// To is rebuilt as From plus the unit front, so it always sits one unit ahead of From.
		debugCameraTo.add(debugCameraFrom, cameraFront);

		// Finally set the updated From, To, Up and Fov.
		debugCamera.set(debugCameraFrom, debugCameraTo, debugCameraUp, debugCameraFov);
	}

}
