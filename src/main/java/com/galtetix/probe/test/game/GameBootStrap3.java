/*
 * Opens an LWJGL window, loads a player ship unit, a level, a projectile and a particle definition
 * through TestEditor, then runs a frame loop that reads keys, advances the game and renders. Each
 * frame, updateInput rewrites the ship's world transform and fires one projectile per space-bar
 * press, and loopCycle then asks the ship to place particles at the locations named by the engine
 * field through the shared particle request. That request's callback reuses the impulse and color
 * fields as scratch, so it relies on being called only from the single loop thread. setupOpenGL
 * runs before setupObject, which must finish before the loop uses objectInstance.
 */
package com.galtetix.probe.test.game;

import com.bulletphysics.linearmath.MatrixUtil;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.fx.vfx.VfxParticleDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.fx.vfx.VfxParticleInstance;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.test.TestEditor;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.MiscUtil;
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

public class GameBootStrap3 {
	public static final float MOVEMENT_SCALE = 1000f;
	public static final float CAMERA_ANGLE_LIMIT = 0.1f;
	public static final float CAMERA_ANGLE_DELTA = 1.0f;
	
	private static final String TEST_PARTICLE = "test_particle.vfxparticledefinition";
	private static final String TEST_OBJECT = "units/player_ship/player_ship.playerslaveunitdefinition";
	private static final String TEST_OBJECT2 = "weapons/missile_launcher/projectile/projectile.projectiledefinition";	
	private static final String TEST_LEVEL = "levels/test_level/test_level.leveldefinition";
	
	private final String WINDOW_TITLE = "";
	private final int WIDTH = 1280;
	private final int HEIGHT = 720;
	
	private ProjectileDefinition projectileDefinition;
	private UnitInstance objectInstance;
	private LevelInstance level;
	/**
	 * Raw map handed to every resolveDependentReferences call in setupObject, so all four
	 * definitions resolve with the same map; it is created in the constructor before setupObject
	 * runs.
	 */
	private Map resolvedReferences;

	private VfxParticleDefinition particleDefinition;
	private IDString engine = new IDString("engine");
	/**
	 * Scratch vector for the particle callback, holding first the launch impulse and then the
	 * velocity term, so its value is not kept between calls.
	 */
	private Vector3f impulse = new Vector3f();
	/**
	 * Ends of the per-particle color blend; color3 receives the blended result each time a
	 * particle is placed.
	 */
	ExColor4f color1 = new ExColor4f(0f,0.75f,1f,1f);
	ExColor4f color2 = new ExColor4f(0f,0.25f,1f,1f);
	ExColor4f color3 = new ExColor4f();
	
	public static void main(String args[]) {
		new GameBootStrap3();
	}

	public GameBootStrap3(){
		setupOpenGL();
		resolvedReferences = new HashMap();
		
		setupObject();
		
		// Used for advancing time.
		long time = System.currentTimeMillis() - 1000;
		long now = 0;
		float delta = 0;
		
		// Because time starts 1000 ms back, the first frame's delta is about 1.0 s, and later
		// frames, capped at 60 per second by sync, get about 0.0167 s. The loop ends when the
		// window is closed and then exits with status 0.
		while( !Display.isCloseRequested() ){
			Display.sync(60);
			now = System.currentTimeMillis();
			delta = (now - time) / (float)1000;
			
			loopCycle(delta);
			
			time = now;
			Display.update();
		}
		
		System.exit(0);
	}
	
	/**
	 * Sets a WIDTH by HEIGHT display mode and initialises GameView; an LWJGLException here is
	 * printed and exits with -1, and any GL error left afterwards is caught by exitOnGLError.
	 */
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
	
	/**
	 * Read failures are printed and the program exits with status -1, so no definition is used
	 * while null.
	 */
	private void setupObject(){
		level = new LevelInstance();
		
		LevelDefinition levelDef = null;
		ObjectDefinition objectDef = null;
		// The four definitions are read and resolved in this order, and the same
		// resolvedReferences map is passed to each call.
		try {
			objectDef = (ObjectDefinition)TestEditor.editor.readFileToInstance(TEST_OBJECT);
			objectDef.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
		
			levelDef = (LevelDefinition)TestEditor.editor.readFileToInstance(TEST_LEVEL);
			levelDef.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);

			projectileDefinition = (ProjectileDefinition)TestEditor.editor.readFileToInstance(TEST_OBJECT2);
			projectileDefinition.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);

			particleDefinition = (VfxParticleDefinition)TestEditor.editor.readFileToInstance(TEST_PARTICLE);
			particleDefinition.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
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
		
		// The level gets its game and definition before the unit is placed in it, and only after
		// placement is it set as the game's level.
		level.setGame(TestEditor.game);
		level.setDefinition(levelDef);
				
		// The unit is created from the ship definition for the test game and given that definition
		// before placeSelfInLevel(level) is called.
		objectInstance = (UnitInstance)objectDef.getContentInstance( TestEditor.game );
		objectInstance.setDefinition(objectDef);
		objectInstance.placeSelfInLevel(level);

		TestEditor.game.debugSetLevel(level);
	}
	
	/**
	 * Input runs first, so the ship's new transform and any shot exist before the game update;
	 * engine particles are requested after the update and before rendering, once each frame.
	 */
	private void loopCycle(float delta){
		updateInput(delta);
		
		TestEditor.game.updateIngame(delta);
		objectInstance.handlePlacementRequest(particle, this);
		TestEditor.game.getGameView().renderIngame();
		
		exitOnGLError("loopCycle");
	}
	
	/**
	 * rollAngle accumulates across frames; shootHeld records whether space was down on the
	 * previous frame.
	 */
	private float rollAngle;
	private boolean shootHeld;
	private void updateInput(float delta) {
		// Pooled transform: it must go back to the same pool after its last use, which here is
		// setWorldTransform.
		ExTransform trans = ObjectPool.get(ExTransform.class).get();
		
		objectInstance.getRootNode().getWorldTransform(trans);
		
		// KEY_0 adds 0.1 rad per frame, not scaled by delta, so about 6 rad/s at 60 frames per
		// second, and rebuilds the basis with rollAngle as the last Euler angle and the other two
		// zero; the origin is kept. KEY_1 is checked second, so with both keys down the basis ends
		// as identity.
		if(Keyboard.isKeyDown(Keyboard.KEY_0)){
			rollAngle += 0.1f;
			MatrixUtil.setEulerZYX(trans.basis, 0, 0, rollAngle);
		}
		if(Keyboard.isKeyDown(Keyboard.KEY_1)){
			trans.basis.setIdentity();
		}
		
		// The transform is written back every frame, even when no key changed it.
		objectInstance.setWorldTransform(trans, true);
		
		ObjectPool.get(ExTransform.class).release(trans);
		
		// Fire once per press of the space bar
		if(Keyboard.isKeyDown(Keyboard.KEY_SPACE)){
			// Only the first frame of a press fires; releasing space clears shootHeld.
			if(!shootHeld){
				shootHeld = true;
				// Each shot builds a fresh request for the main_gun locations with the ship as
				// originator; the callback records the ship as shooter, so whatever is placed must
				// be a ProjectileInstance.
				objectInstance.handlePlacementRequest(new PlacementRequest(){

					public PlaceableDefinition getPlacementDefinition() {
						return projectileDefinition;
					}

					public boolean isUseAllMatchingLocations() {
						return true;
					}

					public IDString getLocationName() {
						return new IDString("main_gun");
					}

					public void postPlacementCallback(PlaceableInstance placed,
							Object originator, Node.LocationHandle location) {
						((ProjectileInstance)placed).setShooter(objectInstance);
					}
					
				}, objectInstance);
			}
		}else{
			shootHeld = false;
		}
	}
	
	/**
	 * Shared request used by loopCycle every frame for the engine locations; its callback
	 * launches, colors and plays each placed particle and then parents it to the ship.
	 */
	private PlacementRequest particle = new PlacementRequest(){

		public PlaceableDefinition getPlacementDefinition() {
			return particleDefinition;
		}

		public boolean isUseAllMatchingLocations() {
			return true;
		}

		public IDString getLocationName() {
			return engine;
		}

		public void postPlacementCallback(PlaceableInstance placed, Object originator, Node.LocationHandle location) {
			// The direction is (0, 10, 0) jittered by up to 1.25 per axis, normalized and scaled
			// to length 20, so it stays within about 12 degrees of +Y; for example (1.25, 8.75,
			// -1.25) becomes about (2.8, 19.6, -2.8).
			impulse.set(0f + MiscUtil.randomRangef(-1.25f, 1.25f), 10f + MiscUtil.randomRangef(-1.25f, 1.25f), 0f + MiscUtil.randomRangef(-1.25f, 1.25f));
			impulse.normalize();
			impulse.scale(20f);
			// color3 becomes a random blend between color1 and color2.
			color3.interpolate(color1, color2, (float)Math.random(), true, false);
			
			ExTransform placedObjTrans = ObjectPool.get(ExTransform.class).get();
			
			placed.getWorldTransform( placedObjTrans );
			// Rotating by the particle's basis makes the launch follow its local +Y; the pooled
			// transform is released right after this.
			placedObjTrans.basis.transform(impulse);
			
			ObjectPool.get(ExTransform.class).release(placedObjTrans);
			((VfxParticleInstance)placed).setAttachmentColor(color3);
			placed.applyMassScaledCentralLinearImpulse(impulse);
			((VfxParticleInstance)placed).requestPlayOnce();
			
			// A second impulse of -0.25 times the ship's cached linear velocity follows, so a ship
			// moving at (0, 40, 0) adds (0, -10, 0). impulse is overwritten here, so the launch
			// impulse must be applied before this call.
			objectInstance.getCachedLinearVelocity(impulse);
			impulse.scale(-0.25f);
			placed.applyMassScaledCentralLinearImpulse(impulse);
			// Last, the particle is attached to the ship under its root node.
			objectInstance.addChild(placed, objectInstance.getRootNode());
		}
		
	};
	
	/**
	 * Reads one error flag from glGetError after a stage; on any error it prints the label with
	 * its GLU description, destroys the display if one was created and exits with -1.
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
