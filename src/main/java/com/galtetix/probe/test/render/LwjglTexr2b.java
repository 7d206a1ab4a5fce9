/*
 * Opens a 512x512 window with an OpenGL 3.2 forward-compatible core context, loads and resolves a
 * material definition, and draws a screen-size quad at z 0 with that material through a
 * WorldInstanceRenderComponent tied to a bare ObjectInstance. The constructor's order matters: the
 * context comes first, and the material, object and GameView must all exist before the render
 * component is built. Each frame, held keys move the camera's eye and target together, change fov
 * or tilt the up vector. The quad is then drawn, and the object's named export floats and color
 * are advanced. The loop runs at up to 60 frames a second until the window is closed, then the JVM
 * exits.
 */
package com.galtetix.probe.test.render;

import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.content.res.models.data.TriangleModelDataDefinition;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.model.world.WorldInstanceRenderComponent;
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
import org.lwjgl.opengl.ContextAttribs;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;
import org.lwjgl.util.glu.GLU;

public class LwjglTexr2b
{
	/**
	 * Material that setupShaders loads and setupRenderTask hands to the render component.
	 */
	private static final String TEST_MAT_MATERIALDEFINITION = "globals/shared_materials/demo_plasma.materialdefinition";
	
	public static void main(String[] args)
	{
		new LwjglTexr2b();
	}

	private final String WINDOW_TITLE = "";
	private final int WIDTH = 512, HEIGHT = 512;

	private GameView gameView;
	private Camera camera;
	private RenderComponent renderComponent;
	private ObjectInstance objectInstance;
	private MaterialDefinition materialDefinition;
	private Map resolvedReferences;

	/**
	 * Camera state that loopCycle changes and passes to camera.set every frame; eye and target
	 * start 2 apart on z, so the view faces -z with +y up.
	 */
	Vector3f from = new Vector3f(0,0,1);
	Vector3f to = new Vector3f(0,0,-1);
	Vector3f up = new Vector3f(0,1,0);
	float fov = 90;
	
	/**
	 * color3 is refilled each frame by interpolating from color1 to color2.
	 */
	ExColor4f color1 = new ExColor4f(1f, 0f, 0f, 1f);
	ExColor4f color2 = new ExColor4f(1f, 0.001f, 0f, 1f);
	ExColor4f color3 = new ExColor4f();
	
	/**
	 * periodic grows by 0.005 per frame and never wraps; lerp wraps to 0 once it passes 1, which
	 * takes about 200 frames.
	 */
	private float periodic = 0.0f;
	private float lerp;
	
	private TriangleModelDataDefinition triangleModelDataDefinition;

	/**
	 * Runs the whole program and ends it with System.exit, so construction never returns normally.
	 */
	public LwjglTexr2b()
	{
		setupOpenGL();
		// The map must exist before setupShaders passes it to resolveDependentReferences.
		resolvedReferences = new HashMap();
		setupShaders();
		setupObject();
		setupCamera();
		setupRenderTask();
		
		while(!Display.isCloseRequested())
		{
			loopCycle();

			Display.sync(60);
			Display.update();
		}

		System.exit(0);
	}
	
	private void setupOpenGL()
	{
		try
		{
			PixelFormat pixelFormat = new PixelFormat();
			// A forward-compatible core profile has no fixed-function pipeline, so all drawing
			// must go through shaders.
			ContextAttribs contextAtrributes = new ContextAttribs(3, 2)
			.withForwardCompatible(true)
			.withProfileCore(true);
			Display.setDisplayMode(new DisplayMode(512, 512));
			Display.setTitle(WINDOW_TITLE);
			// The context must be created before any GL11 call below.
			Display.create(pixelFormat, contextAtrributes);
			GL11.glViewport(0, 0, 512, 512);
		}
		catch(LWJGLException e)
		{
			e.printStackTrace();
			System.exit(-1);
		}

		// The blue clear color sets the background the quad is drawn over.
		GL11.glClearColor(0.0f, 0.0f, 1.0f, 1.0f);
		GL11.glViewport(0, 0, 512, 512);

		exitOnGLError("setupOpenGL");
	}
	
	private void setupShaders()
	{
		// Failures are printed and the program exits with status -1, so a null or unresolved
		// materialDefinition never reaches the render component.
		try
		{
			materialDefinition = (MaterialDefinition)TestEditor.editor.readFileToInstance(TEST_MAT_MATERIALDEFINITION);
			materialDefinition.resolveDependentReferences(TestEditor.editor.getWorkspace(), TestEditor.editor.getTypeRegistry(), resolvedReferences, true);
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
		// The empty collision handler leaves the object as a holder of export values for the
		// material.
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
		// The aspect ratio of 1 matches the square 512x512 window.
		gameView = new GameView(TestEditor.game);
		
		camera = gameView.getRenderCamera();
		camera.setAspectRatio(1f);
	}
	
	private void setupRenderTask()
	{
		// Needs materialDefinition and objectInstance already set, so it runs after setupShaders
		// and setupObject.
		renderComponent = new WorldInstanceRenderComponent(ModelData.SCREEN_SIZE_QUAD_Z0, materialDefinition, objectInstance, 0);
	}

	private void loopCycle()
	{
		// Only color is cleared here; the depth buffer is not.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		
		// Z lowers z by 0.1 per frame and Shift+Z raises it; moving eye and target together keeps
		// the view direction. Holding Z for 10 frames from the start gives eye z 0 and target z
		// -2.
		if(Keyboard.isKeyDown(Keyboard.KEY_Z))
		{
			if(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT))
			{
				from.z += 0.1;
				to.z += 0.1;
			}
			else
			{
				from.z -= 0.1;
				to.z -= 0.1;
			}
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_X))
		{
			if(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT))
			{
				from.x += 0.1;
				to.x += 0.1;
			}
			else
			{
				from.x -= 0.1;
				to.x -= 0.1;
			}
		}
		
		if(Keyboard.isKeyDown(Keyboard.KEY_Y))
		{
			if(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT))
			{
				from.y += 0.1;
				to.y += 0.1;
			}
			else
			{
				from.y -= 0.1;
				to.y -= 0.1;
			}
		}
		
		// fov changes by 1 per frame, with no bound in this class.
		if(Keyboard.isKeyDown(Keyboard.KEY_F))
		{
			if(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT))
			{
				fov += 1;
			}
			else
			{
				fov -= 1;
			}
		}
		
		// Only up.x changes, which tilts the up vector; it is not normalized here.
		if(Keyboard.isKeyDown(Keyboard.KEY_U))
		{
			if(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT))
			{
				up.x += 0.1;
			}
			else
			{
				up.x -= 0.1;
			}
		}
		
		System.out.println("view from: " + from);

		// The camera is set every frame, whether or not a key was held.
		camera.set(from, to, up, fov);
		
		renderComponent.render(gameView);
		
		lerp += 0.005f;
		if(lerp > 1.0f) lerp = 0f;
		
		periodic += 0.005f;
		// A new IDString is built for each name on every frame.
		objectInstance.setExportFloat(new IDString("plasma_animation_scale_1"), periodic);
		objectInstance.setExportFloat(new IDString("plasma_animation_scale_2"), periodic);
		color3.interpolate(color1, color2, lerp, true, true);
		objectInstance.setExportColor(new IDString("plasma_color"), color3);
		
		exitOnGLError("loopCycle");
	}

	/**
	 * Reads one error flag with glGetError; on any error it prints the GLU text for it, destroys
	 * the display if one exists and exits with -1.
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
