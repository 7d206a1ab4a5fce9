/*
 * Opens a 1280x720 window through GameView.init, loads and resolves a model definition, and builds
 * one ModelPartRenderComponent per model part, all tied to the same bare ObjectInstance. Each
 * frame updateInput moves a free camera and sets it, every part is drawn, and the object's named
 * export floats and color are advanced. The loop has no frame limit and runs until the window is
 * closed, then the JVM exits.
 */
package com.galtetix.probe.test.render;

import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.model.world.ModelPartRenderComponent;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.render.RenderComponent;
import com.galtetix.probe.test.TestEditor;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.vecmath.Vector3f;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class LwjglTexr3
{
	/**
	 * Distance moved per frame for each held movement key.
	 */
	public static final float MOVEMENT_SCALE = 5f;
	/**
	 * Pitch only steps while it is more than 0.1 from ±π/2, so it stops at ±1.5; the view then
	 * never lines up with the z up vector, and the cross product in updateInput stays nonzero.
	 */
	public static final float CAMERA_ANGLE_LIMIT = 0.1f;
	public static final float CAMERA_ANGLE_DELTA = 0.05f;

	private static final String TEST_MODEL = "units/player_ship/player_ship.modeldefinition";
	
	public static void main(String[] args)
	{
		new LwjglTexr3();
	}

	private final String WINDOW_TITLE = "";
	private final int WIDTH = 1280, HEIGHT = 720;

	private GameView gameView;
	private Camera camera;
	private RenderComponent[] renderComponents;
	private ObjectInstance objectInstance;
	private Map resolvedReferences;
	private ModelDefinition modelDefinition;

	/**
	 * The eye starts at (0,50,0) with z as up; updateInput recomputes the target from yaw and
	 * pitch on every frame.
	 */
	Vector3f from = new Vector3f(0,50,0);
	Vector3f to = new Vector3f(0,0,0);
	Vector3f up = new Vector3f(0,0,1);
	
	/**
	 * Scratch vectors that updateInput overwrites on each call.
	 */
	Vector3f aux1 = new Vector3f(0, 0, 0);
	Vector3f aux2 = new Vector3f(0, 0, 0);
	Vector3f aux3 = new Vector3f(0, 0, 0);
	
	float pitch = 0.f;
	/**
	 * With yaw π and pitch 0 the view direction is (0,-1,0), so the first target is (0,49,0),
	 * looking from the eye toward the origin.
	 */
	float yaw = (float)Math.PI;
	float fov = 45f;
	
	ExColor4f color1 = new ExColor4f(1f, 0f, 0f, 1f);
	ExColor4f color2 = new ExColor4f(1f, 0.001f, 0f, 1f);
	ExColor4f color3 = new ExColor4f();
	
	private float periodic = 0.0f;
	private float lerp;

	public LwjglTexr3()
	{
		setupOpenGL();
		// The map must exist before setupQuad passes it to resolveDependentReferences.
		resolvedReferences = new HashMap();
		setupQuad();
		setupObject();
		setupCamera();
		setupRenderTask();
		
		while(!Display.isCloseRequested())
		{
			loopCycle();

			// With no Display.sync, movement of 5 units per frame speeds up or slows down with the
			// frame rate.
			Display.update();
		}

		System.exit(0);
	}
	
	private void setupOpenGL()
	{
		try
		{
			Display.setDisplayMode(new DisplayMode(1280, 720));
			Display.setTitle(WINDOW_TITLE);
			// GameView.init takes the place of Display.create here, and it must run before the
			// GL11 calls.
			GameView.init();
			GL11.glViewport(0, 0, 1280, 720);
		}
		catch(LWJGLException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}

		GL11.glViewport(0, 0, 1280, 720);
		// Blending is enabled; no blend function is set in this class.
		GL11.glEnable(GL11.GL_BLEND);
		
		exitOnGLError("setupOpenGL");
	}
	
	private void setupQuad()
	{
        try
		{
			modelDefinition = (ModelDefinition)TestEditor.editor.readFileToInstance(TEST_MODEL);
			modelDefinition.resolveDependentReferences(TestEditor.editor.getWorkspace(), TestEditor.editor.getTypeRegistry(), resolvedReferences, true);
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
	}
	
	private void setupObject()
	{
		objectInstance = new ObjectInstance()
		{
			@Override
			protected void processCollisionEvent(CollisionEvent event)
			{
			}
		};
	}
	
	private void setupCamera()
	{
		gameView = new GameView(TestEditor.game);
		
		// The bounds match the 1280x720 window.
		gameView.setBounds(1280, 720);
		
		camera = gameView.getRenderCamera();
	}
	
	private void setupRenderTask()
	{
		// Each part gets its own component, and its index is passed as the third argument.
		renderComponents = new RenderComponent[modelDefinition.getParts().length];
		
		for(int x = 0; x < modelDefinition.getParts().length; x++)
		{
			renderComponents[x] = new ModelPartRenderComponent(modelDefinition.getParts()[x], objectInstance, x) {};
		}
	}

	private void loopCycle()
	{
		// Input runs first so the camera is set before the parts are drawn.
		updateInput();
		
		// Color and depth are both cleared, and counter-clockwise winding is set as front-facing
		// on every frame.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glFrontFace(GL11.GL_CCW);
		
		for(RenderComponent r : renderComponents) r.render(gameView);
		
		// lerp wraps after about 200 frames, while periodic keeps growing.
		lerp += 0.005f;
		if(lerp > 1.0f) lerp = 0f;
		
		periodic += 0.005f;
		objectInstance.setExportFloat(new IDString("plasma_animation_scale_1"), periodic);
		objectInstance.setExportFloat(new IDString("plasma_animation_scale_2"), periodic);
		color3.interpolate(color1, color2, lerp, true, true);
		objectInstance.setExportColor(new IDString("plasma_color"), color3);
		
		exitOnGLError("loopCycle");
	}
	
	// DUMB NON-PHYSICS TEST CAMERA MOVEMENT
	private void updateInput()
	{
		// Builds a camera basis: aux1 is the view, aux2 is up × view (sideways) and aux3 is view ×
		// side. For a view of (0,-1,0) these are (1,0,0) and (0,0,1), so A moves +x and R moves
		// +z. Each is normalized after the cross products, then scaled to 5.
		camera.getViewAtNormalized(aux1);
		aux2.cross(up, aux1);
		aux3.cross(aux1, aux2);
		aux1.normalize();
		aux2.normalize();
		aux3.normalize();
		
		aux1.scale(MOVEMENT_SCALE);
		aux2.scale(MOVEMENT_SCALE);
		aux3.scale(MOVEMENT_SCALE);
		
		// Eye and target move together along the view for W and S.
		if(Keyboard.isKeyDown(Keyboard.KEY_W))
		{
			from.add(aux1);
			to.add(aux1);
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_S))
		{
			from.sub(aux1);
			to.sub(aux1);
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_A))
		{
			from.add(aux2);
			to.add(aux2);
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_D))
		{
			from.sub(aux2);
			to.sub(aux2);
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_R))
		{
			from.add(aux3);
			to.add(aux3);
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_F))
		{
			from.sub(aux3);
			to.sub(aux3);
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_UP) && pitch > -(Math.PI / 2) + CAMERA_ANGLE_LIMIT){ pitch -= CAMERA_ANGLE_DELTA; }
		if(Keyboard.isKeyDown(Keyboard.KEY_DOWN) && pitch < (Math.PI / 2) - CAMERA_ANGLE_LIMIT){ pitch += CAMERA_ANGLE_DELTA; }
		// Yaw has no bound and may grow without limit.
		if(Keyboard.isKeyDown(Keyboard.KEY_RIGHT)){ yaw += CAMERA_ANGLE_DELTA; }
		if(Keyboard.isKeyDown(Keyboard.KEY_LEFT)){ yaw -= CAMERA_ANGLE_DELTA; }

		// The new view direction puts sin yaw in x, cos yaw in y and sin pitch in z; its length is
		// 1 for any yaw and pitch.
		float viewx = (float)Math.cos(yaw);
		float viewy = (float)Math.sin(yaw);
		float pitchx = (float)Math.cos(pitch);
		float pitchy = (float)Math.sin(pitch);
		
		aux1.y = viewx * pitchx;
		aux1.x = viewy * pitchx;
		aux1.z = pitchy;
		
		// The target is replaced by the eye plus the unit direction, so it always sits one unit
		// ahead, whatever the moves above did to it.
		to.add(from, aux1);
		
		// Each check comes before its step, so fov stays between 1 and 180 inclusive when starting
		// from 45.
		if(Keyboard.isKeyDown(Keyboard.KEY_MINUS) && fov > 1f){ fov -= 1; }
		if(Keyboard.isKeyDown(Keyboard.KEY_EQUALS) && fov < 180f){ fov += 1; }

		// getViewAtNormalized on the next frame reads the view set here.
		camera.set(from, to, up, fov);
	}

	/**
	 * Reports only the first error flag that glGetError returns, then destroys the display if it
	 * exists and exits with -1.
	 */
	private void exitOnGLError(String errorMessage)
	{
		int errorValue = GL11.glGetError();

		if(errorValue != GL11.GL_NO_ERROR)
		{
			String errorString = GLU.gluErrorString(errorValue);
			System.err.println("ERROR - " + errorMessage + ": " + errorString);
			if (Display.isCreated()) Display.destroy();
			System.exit(-1);
		}
	}
}
