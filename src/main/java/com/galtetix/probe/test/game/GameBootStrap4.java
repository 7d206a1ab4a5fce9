/*
 * Runs a particle test: an LWJGL window, a level and a particle definition loaded through
 * TestEditor, one particle launched at start, and a free-flying camera. Each frame loopCycle
 * advances the game, then updateInput moves the eye point, turns the view by yaw and pitch,
 * changes the field of view, spawns particles while space is held, and finally pushes from, to, up
 * and fov to the game view's camera. The loop has no frame cap, so per-frame steps that ignore
 * delta, such as the fov change and particle spawning, run at whatever rate frames arrive.
 */
package com.galtetix.probe.test.game;

import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.fx.vfx.VfxParticleDefinition;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.fx.vfx.VfxParticleInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.test.TestEditor;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.MiscUtil;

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

/**
 * Test of the particle system abilities.
 */
public class GameBootStrap4 {
	/**
	 * Camera speed in units per second; updateInput multiplies it by delta each frame.
	 */
	public static final float MOVEMENT_SCALE = 10f;
	public static final float CAMERA_ANGLE_LIMIT = 0.1f;
	public static final float CAMERA_ANGLE_DELTA = 1.0f;
	
	private static final String TEST_PARTICLE = "test_particle.vfxparticledefinition";
	private static final String TEST_LEVEL = "particle_test.leveldefinition";
	
	private final String WINDOW_TITLE = "";
	private final int WIDTH = 800;
	private final int HEIGHT = 600;
	
	private LevelInstance level;
	private Map resolvedReferences;
	
	private VfxParticleInstance particleInstance;
	private VfxParticleDefinition particleDefinition;
	
	public static void main(String args[]) {
		new GameBootStrap4();
	}

	public GameBootStrap4(){
		setupOpenGL();
		resolvedReferences = new HashMap();
		
		setupObject();
		
		// Used for advancing time.
		long time = System.currentTimeMillis() - 1000;
		long now = 0;
		float delta = 0;
		
		// Because the clock starts 1000 ms back, the first delta is about 1.0 s; with no
		// Display.sync, later deltas follow the real frame time.
		while( !Display.isCloseRequested() ){
			now = System.currentTimeMillis();
			delta = (now - time) / (float)1000;
			
			loopCycle(delta);
			
			time = now;
			Display.update();
		}
		
		System.exit(0);
	}
	
	private void setupOpenGL(){
		try {
			Display.setDisplayMode( new DisplayMode(WIDTH, HEIGHT) );
			Display.setTitle(WINDOW_TITLE);
			
			GameView.init();
			
			GL11.glViewport(0, 0, WIDTH, HEIGHT);
		} catch (LWJGLException e) { 
			e.printStackTrace();
			System.exit(-1); 
		}
		
		GL11.glViewport(0, 0, WIDTH, HEIGHT);
		GL11.glLineWidth(1.0f);
		
		exitOnGLError("setupOpenGL");
	}
	
	private void setupObject(){
		level = new LevelInstance();
		
		LevelDefinition levelDef = null;
		// If any read or resolve throws, the program exits, so the code after the try runs only
		// with both definitions loaded.
		particleDefinition = null;
		try {
			particleDefinition = (VfxParticleDefinition)TestEditor.editor.readFileToInstance(TEST_PARTICLE);
			particleDefinition.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
		
			levelDef = (LevelDefinition)TestEditor.editor.readFileToInstance(TEST_LEVEL);
			levelDef.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
			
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
		
		level.setGame(TestEditor.game);
		level.setDefinition(levelDef);
		
		TestEditor.game.debugSetLevel(level);

		// The camera is fetched after the level is set and kept for updateInput, which reads and
		// writes it every frame.
		camera = TestEditor.game.getGameView().getViewCamera();
		// One particle is created, placed, played once and pushed with a unit impulse along +Z as
		// soon as the level is set up.
		particleInstance = (VfxParticleInstance)particleDefinition.getContentInstance( TestEditor.game );
		particleInstance.placeSelfInLevel(level);
		particleInstance.requestPlayOnce();
		particleInstance.applyMassScaledCentralLinearImpulse( new Vector3f( 0 , 0, 1) );
	}

	private void loopCycle(float delta){
		// The game updates before input here, so the camera and any spawn from updateInput are
		// rendered this frame but reach the game update only on the next one.
		TestEditor.game.updateIngame(delta);
		updateInput(delta);
		TestEditor.game.getGameView().renderIngame();

		exitOnGLError("loopCycle");
	}

	/**
	 * Camera state: from is the eye, to the look point, and up is +Z; yaw starts at pi and pitch
	 * at 0, so the eye at (0, 5, 0) faces -Y toward the origin.
	 */
	Vector3f from = new Vector3f(0, 5, 0);
	Vector3f to = new Vector3f(0,0,0);
	Vector3f up = new Vector3f(0,0,1);
	
	/**
	 * Scratch vectors for the forward, side and vertical movement axes; aux1 is reused at the end
	 * for the look direction.
	 */
	Vector3f aux1 = new Vector3f(0,0,0);
	Vector3f aux2 = new Vector3f(0,0,0);
	Vector3f aux3 = new Vector3f(0,0,0);
	
	float pitch = 0;
	float yaw = (float)Math.PI;
	
	float fov = 45f;
	
	private Camera camera;
	private void updateInput(float delta) {	
		// Builds a movement frame from the camera's view: aux2 = up x view points to the view's
		// left and aux3 = view x aux2 is the camera's own up; all three are normalized and scaled
		// to MOVEMENT_SCALE times delta, so a 16 ms frame moves 10 x 0.016 = 0.16 units.
		camera.getViewAtNormalized(aux1);
		aux2.cross(up, aux1);
		aux3.cross(aux1, aux2);
		
		aux1.normalize();
		aux2.normalize();
		aux3.normalize();
		
		aux1.scale(MOVEMENT_SCALE * delta);
		aux2.scale(MOVEMENT_SCALE * delta);
		aux3.scale(MOVEMENT_SCALE * delta);

		// W and S move along the view, A and D to the left and right, R and F along the camera's
		// up; each moves from and to together.
		if( Keyboard.isKeyDown(Keyboard.KEY_W) ){
			from.add(aux1);
			to.add(aux1);
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_S) ){
			from.sub(aux1);
			to.sub(aux1);
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_A) ){
			from.add(aux2);
			to.add(aux2);
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_D) ){
			from.sub(aux2);
			to.sub(aux2);
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_R) ){
			from.add(aux3);
			to.add(aux3);
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_F) ){
			from.sub(aux3);
			to.sub(aux3);
		}
		
		if( Keyboard.isKeyDown(Keyboard.KEY_UP)){
			// Turning runs at 1 rad/s; pitch is kept CAMERA_ANGLE_LIMIT short of straight up or
			// down, yaw is not wrapped.
			pitch += CAMERA_ANGLE_DELTA * delta;
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_DOWN)){
			pitch -= CAMERA_ANGLE_DELTA * delta;
		}
		// The limit is pi/2 - 0.1, about 1.471 rad, which also keeps the view off the up axis so
		// the cross products above never become zero.
		float pitchLimit = (float)(Math.PI / 2) - CAMERA_ANGLE_LIMIT;
		pitch = Math.max(-pitchLimit, Math.min(pitchLimit, pitch));
		if( Keyboard.isKeyDown(Keyboard.KEY_RIGHT) ){
			yaw += CAMERA_ANGLE_DELTA * delta;
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_LEFT) ){
			yaw -= CAMERA_ANGLE_DELTA * delta;
		}
		
		// The look direction is a unit vector with x from sin(yaw), y from cos(yaw) and z from
		// sin(pitch); at yaw pi and pitch 0 it is (0, -1, 0), so from (0, 5, 0) gives to (0, 4,
		// 0). to is rebuilt here one unit ahead of from.
		float viewx = (float)Math.cos(yaw);
		float viewy = (float)Math.sin(yaw);
		float pitchx =  (float)Math.cos(pitch); 
		float pitchy =  (float)Math.sin(pitch);
		
		aux1.y = viewx * pitchx;
		aux1.x = viewy * pitchx;
		aux1.z = pitchy;
		
		to.add(from, aux1);
		
		// The field of view changes by one degree per frame and stays between 1 and 180.
		if( Keyboard.isKeyDown(Keyboard.KEY_MINUS) && fov > 1f){
			fov -= 1f;
		}
		if( Keyboard.isKeyDown(Keyboard.KEY_EQUALS) && fov < 180f){
			fov += 1f;
		}
		// Every frame with space down spawns a new particle, replacing particleInstance. Each gets
		// an impulse of length 5 near -Y, jittered by up to 0.25 per axis, and a color blended at
		// random between two nearly identical reds.
		if( Keyboard.isKeyDown(Keyboard.KEY_SPACE)){
			particleInstance = (VfxParticleInstance)particleDefinition.getContentInstance( TestEditor.game );
			particleInstance.placeSelfInLevel(level);
			particleInstance.requestPlayOnce();
			
			Vector3f impulse = new Vector3f();
			impulse.set(0f + MiscUtil.randomRangef(-0.25f, 0.25f), -1f + MiscUtil.randomRangef(-0.25f, 0.25f), 0f + MiscUtil.randomRangef(-0.25f, 0.25f));
			impulse.normalize();
			impulse.scale(5f);
			
			ExColor4f color = new ExColor4f(1f,0f,0f,1f);
			ExColor4f color2 = new ExColor4f(1f,0.0001f,0f,1f);
			color.interpolate(color2, (float)Math.random(), true, true);
			
			particleInstance.setAttachmentColor(color);
			particleInstance.applyMassScaledCentralLinearImpulse(impulse);
		}
		
		// The camera is set after all key handling, so the render that follows uses this frame's
		// from, to and fov.
		camera.set(from, to, up, fov);
	}
	
	/**
	 * Reads one error flag from glGetError; on any error it prints the label with its GLU
	 * description, destroys the display if one was created and exits with -1.
	 */
	private void exitOnGLError(String errorMessage){
		int errorValue = GL11.glGetError();
		
		if (errorValue != GL11.GL_NO_ERROR) {
			String errorString = GLU.gluErrorString(errorValue);
			System.err.println("ERROR - " + errorMessage + ": " + errorString);
			
			if (Display.isCreated()) Display.destroy();
			System.exit(-1);
		}
	}
}
