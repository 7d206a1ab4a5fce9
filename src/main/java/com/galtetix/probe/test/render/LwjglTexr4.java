/*
 * Opens an LWJGL window and renders every part of one model definition, read and resolved through
 * the test editor, seen through a free-flying camera. The constructor runs its setup steps in a
 * fixed order: the display, then the model, the object instance and the camera, and last one
 * render component per model part, which needs both the model and the object. Each frame,
 * loopCycle reads the keyboard to move the camera, draws the components, and advances time and
 * color values exported on the shared object instance. Any OpenGL error or load failure ends the
 * process.
 */
package com.galtetix.probe.test.render;

import static org.lwjgl.opengl.GL11.*;

import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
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
import javax.vecmath.Vector4f;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.util.glu.GLU;

public class LwjglTexr4 {
	public static void main(String argv[]) { new LwjglTexr4(); }
	
    /**
     * Camera travel in world units per second; it is scaled by the frame delta, so a 0.02 s frame
     * moves 2 units.
     */
    public static final float MOVEMENT_SCALE = 100.0f;
    /**
     * Margin kept between pitch and straight up or down, multiplied by the frame delta, so the
     * view never lines up with the up vector.
     */
    public static final float CAMERA_ANGLE_LIMIT = 0.1f;
    /**
     * Turn rate in radians per second for both pitch and yaw.
     */
    public static final float CAMERA_ANGLE_DELTA = 1.00f;
    
	private static final String TEST_MODEL = "units/grunt/grunt.modeldefinition";
	
    private final String WINDOW_TITLE = "";
    private final int WIDTH = 1280;
    private final int HEIGHT = 720;
    
    private GameView gameView;
    private Camera camera;            
    private RenderComponent[] renderComponents;
    private ObjectInstance objectInstance;
    private Map resolvedReferences;
    
    private ModelDefinition modelDefinition;
    
    /**
     * Eye position, look-at target and up axis passed to the camera, plus three scratch vectors
     * refilled each frame with the forward, sideways and vertical move directions.
     */
    Vector3f from, to, up, aux1, aux2, aux3;
    ExColor4f color1, color2, color3;
    
    /**
     * Camera angles in radians; yaw π with pitch 0 points the view along negative y, toward the
     * origin from the starting eye at (0, 50, 0).
     */
    float pitch;
    float yaw;
    
    float fov;

    public LwjglTexr4() {
    	from = new Vector3f(0, 50, 0);
    	to = new Vector3f(0, 0, 0);
    	up = new Vector3f(0, 0, 1);
    	
    	aux1 = new Vector3f(0, 0, 0);
    	aux2 = new Vector3f(0, 0, 0);
    	aux3 = new Vector3f(0, 0, 0);
    	

    	pitch = 0;
    	yaw = (float) Math.PI;
    	
    	fov = 45f;
    	
    	color1 = new ExColor4f(1, 0, 0, 1);
    	color2 = new ExColor4f(1, 0.001f, 0, 1);
    	color3 = new ExColor4f();

        setupOpenGL();
        // Created before setupQuad, which passes it to the model's reference resolution.
        resolvedReferences = new HashMap();
        setupQuad();
        setupObject();
        setupCamera();
        setupRenderTask();
                
        long time = System.currentTimeMillis();
        long time2 = 0L;
        // Delta is the wall-clock time since the previous frame in seconds, so 16 ms gives 0.016;
        // the first frame gets nearly zero because time is read just before the loop.
        while (!Display.isCloseRequested()) {
        	time2 = System.currentTimeMillis();
        	float delta = (time2 - time) / 1000f;
        	loopCycle(delta);
        	time = time2;
            Display.update();
        }

        System.exit(0);
    }

    private void setupOpenGL() {
        try {
            Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
            Display.setTitle(WINDOW_TITLE);
           GameView.init();
            glViewport(0, 0, WIDTH, HEIGHT);
        } catch (LWJGLException e) {
            e.printStackTrace();
            System.exit(-1);
        }

        glViewport(0, 0, WIDTH, HEIGHT);
        exitOnGLError("setupOpenGL");
    }
    
    private void setupQuad() {        
        // A load or resolve failure is printed and the program exits with status -1, so
        // modelDefinition is never used while null.
        try {
			modelDefinition = (ModelDefinition) TestEditor.editor.readFileToInstance(TEST_MODEL);
			modelDefinition.resolveDependentReferences(TestEditor.editor.getWorkspace(), TestEditor.editor.getTypeRegistry(), resolvedReferences, true);
		} catch (NullPointerException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (TopLevelTypeException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (NoSuchElementException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (ReferenceResolutionException e) {
			e.printStackTrace();
			System.exit(-1);
		}
    }
    
    private void setupObject() {    	
    	// Collision events are dropped; the instance is shared by every render component and holds
    	// the time and colors exported in loopCycle.
    	objectInstance = new ObjectInstance() {
			@Override
			protected void processCollisionEvent(CollisionEvent event) { }    		
    	};
    }
    
    private void setupCamera() {
    	gameView = new GameView(TestEditor.game);
    	gameView.setBounds(WIDTH, HEIGHT);
    	camera = gameView.getRenderCamera();
    }

    private void setupRenderTask() {
    	
    	// One component per model part, each given the part, the shared object instance and the
    	// part's index.
    	renderComponents = new RenderComponent[modelDefinition.getParts().length];
    	for (int x = 0; x < modelDefinition.getParts().length; x++) {
    		renderComponents[x] = new ModelPartRenderComponent(modelDefinition.getParts()[x], objectInstance, x) {};
    	}
    }    
    
    private float periodic = 0.0f; 
    private float lerp;
    private void loopCycle(float delta) {
        updateInput(delta);
    
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        
        // A component that reports stage 0 as transparent is drawn with blending on and depth
        // writes off, and both are restored afterwards so the next opaque component writes depth
        // again.
        for (RenderComponent r : renderComponents) {
        	if (r.isTransparentStage(0)) {
        		glDepthMask(false);
        		glEnable(GL_BLEND); 
        	}
        	
        	r.render(gameView);
        	
        	if (r.isTransparentStage(0)) {
        		glDisable(GL_BLEND);
        		glDepthMask(true);
        	}
        }
        
        // lerp climbs 0.25 per second and wraps to 0 once above 1, so the color cycle lasts about
        // 4 seconds.
        lerp += 0.25 * delta;
        if (lerp > 1.0f) lerp = 0.0f;
        
        // periodic is the total elapsed time in seconds, exported as the object's time value.
        periodic += delta;
        objectInstance.setExportFloat(ObjectDefinition.EXPORT_NAME_TIME, periodic);
        color3.interpolate(color1, color2, lerp, true, true);
        objectInstance.setExportColor(new IDString("plasma_color"), color3);
        // The second plasma color is the interpolated color shifted by 0.5 in each color channel
        // and by −1 in the fourth component.
        color3.add(new Vector4f(0.5f, 0.5f, 0.5f, -1f));
        objectInstance.setExportColor(new IDString("plasma_color2"), color3);
        
        exitOnGLError("loopCycle");
    }

    private void updateInput(float delta) {   
    	// aux1 becomes the view direction, aux2 the sideways axis (up × view) and aux3 the
    	// camera-relative vertical (view × sideways); each is then normalized and scaled to this
    	// frame's step length.
    	camera.getViewAtNormalized(aux1);
    	aux2.cross(up, aux1);
    	aux3.cross(aux1, aux2);
    	
    	aux1.normalize();
    	aux2.normalize();
    	aux3.normalize();

    	aux1.scale(MOVEMENT_SCALE * delta);
    	aux2.scale(MOVEMENT_SCALE * delta);
    	aux3.scale(MOVEMENT_SCALE * delta);
    	
    	// Eye and target shift by the same vector, so a move never turns the view.
    	if (Keyboard.isKeyDown(Keyboard.KEY_W)) {
    		from.add(aux1);
    		to.add(aux1);
    	}
    	if (Keyboard.isKeyDown(Keyboard.KEY_S)) {
    		from.sub(aux1);
    		to.sub(aux1);
    	}
    	
    	if (Keyboard.isKeyDown(Keyboard.KEY_A)) {
    		from.add(aux2);
    		to.add(aux2);
    	}
    	if (Keyboard.isKeyDown(Keyboard.KEY_D)) {
    		from.sub(aux2);
    		to.sub(aux2);
    	}
    	
    	if (Keyboard.isKeyDown(Keyboard.KEY_R)) {
    		from.add(aux3);
    		to.add(aux3);
    	}
    	if (Keyboard.isKeyDown(Keyboard.KEY_F)) {
    		from.sub(aux3);
    		to.sub(aux3);
    	}
    	
    	// Pitch stays within π/2 minus the delta-scaled margin; at exactly ±π/2 the view would be
    	// parallel to up and the cross products above would be zero. With delta 0.02 the bound is
    	// about ±1.5688 rad.
    	if (Keyboard.isKeyDown(Keyboard.KEY_UP) && pitch > -Math.PI / 2 + (CAMERA_ANGLE_LIMIT * delta)) {
    		pitch = (float) Math.max(pitch - CAMERA_ANGLE_DELTA * delta, -Math.PI / 2 + (CAMERA_ANGLE_LIMIT * delta));
    	}
    	if (Keyboard.isKeyDown(Keyboard.KEY_DOWN) && pitch < Math.PI / 2 - (CAMERA_ANGLE_LIMIT * delta)) {
    		pitch = (float) Math.min(pitch + CAMERA_ANGLE_DELTA * delta, Math.PI / 2 - (CAMERA_ANGLE_LIMIT * delta));
    	}
    	
    	if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
    		yaw += CAMERA_ANGLE_DELTA * delta;
    	}
    	if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
    		yaw -= CAMERA_ANGLE_DELTA * delta;
    	}
    	
    	// The view direction is x = sin(yaw)·cos(pitch), y = cos(yaw)·cos(pitch), z = sin(pitch),
    	// a unit vector, so the target lands one unit ahead of the eye.
    	float viewx = (float) Math.cos(yaw);
    	float viewy = (float) Math.sin(yaw);
    	float pitchx = (float) Math.cos(pitch);
    	float pitchy = (float) Math.sin(pitch);
    	aux1.y = viewx * pitchx;
    	aux1.x = viewy * pitchx;
    	aux1.z = pitchy;
    	
    	to.add(from, aux1);
    	
    	// Field of view changes 1 degree per frame, not per second, and stays within 1 to 179
    	// because it starts at a whole number.
    	if (Keyboard.isKeyDown(Keyboard.KEY_MINUS) && fov > 1.0f) {
    		fov -= 1.0f;
    	}
    	if (Keyboard.isKeyDown(Keyboard.KEY_EQUALS) && fov < 179.0f) {
    		fov += 1.0f;
    	}
    	
    	camera.set(from, to, up, fov);
    }

    /**
     * Reads one OpenGL error flag; on any error it prints the GLU description with the caller's
     * label, destroys the display if it exists and exits with status -1.
     */
    private void exitOnGLError(String errorMessage) {
        int errorValue = glGetError();

        if (errorValue != GL_NO_ERROR) {
            String errorString = GLU.gluErrorString(errorValue);
            System.err.println("ERROR - " + errorMessage + ": " + errorString);

            if (Display.isCreated()) Display.destroy();
            System.exit(-1);
        }
    }
}
