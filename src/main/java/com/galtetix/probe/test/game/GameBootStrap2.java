/*
 * Runs a windowed test scene that moves a unit with physics impulses. It loads a player unit, a
 * level and a projectile definition through the shared test editor, and exits if any step fails.
 * The unit is then created from its definition and placed in the level, and frames loop until the
 * window is asked to close. Each frame, the arrow keys build an impulse for the unit and the space
 * key fires projectiles at every location named main_gun, once per press. After that, the level,
 * game view and player are updated and the view is rendered.
 */
package com.galtetix.probe.test.game;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.test.TestEditor;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class GameBootStrap2 {

    /**
     * Scales the per-frame impulse: a 0.016 s frame with one arrow key held gives 16 on that axis.
     */
    public static final float MOVEMENT_SCALE = 1000;
    public static final float CAMERA_ANGLE_LIMIT = .1f;
    public static final float CAMERA_ANGLE_DELTA = 1f;

    private static final String TEST_OBJECT = "units/player_ship/player_ship.playerslaveunitdefinition";
    private static final String TEST_OBJECT2 = "weapons/missile_launcher/projectile/projectile.projectiledefinition";
    private static final String TEST_LEVEL = "levels/test_level/test_level.leveldefinition";

    private final String WINDOW_TITLE = "";
    private final int WIDTH = 800;
    private final int HEIGHT = 600;

    public static void main(String[] args) {
        new GameBootStrap2();
    }

    private ProjectileDefinition def2;
    private UnitInstance objectInstance;
    private LevelInstance level;

    private Map resolvedReferences;

    ExColor4f color1 = new ExColor4f(1, 0, 0, 1);
    ExColor4f color2 = new ExColor4f(1, .001f, 0, 1);
    ExColor4f color3 = new ExColor4f();

    public GameBootStrap2() {
        setupOpenGL();
        resolvedReferences = new HashMap();
        setupObject();

        // Starting one second back makes the first frame's delta about 1.0, so an arrow key held
        // at launch gives a first impulse near 1000.
        long time = System.currentTimeMillis() - 1000;
        long time2 = 0;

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
            GL11.glViewport(0, 0, WIDTH, HEIGHT);
        } catch (LWJGLException e) {
            e.printStackTrace();
            System.exit(-1);
        }

        GL11.glViewport(0, 0, WIDTH, HEIGHT);
        // Sets the rasterized line width to one pixel for any line drawing done by the view.
        GL11.glLineWidth(1);

        exitOnGLError("setupOpenGL");
    }

    private void setupObject() {
        level = new LevelInstance();

        // Both definitions stay null until read; loaded is set only after all six read and resolve
        // steps finish, so any caught exception leaves it false.
        LevelDefinition l = null;
        ObjectDefinition p = null;
        boolean loaded = false;
        try {
            p = (ObjectDefinition) TestEditor.editor.readFileToInstance(TEST_OBJECT);
            p.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
            l = (LevelDefinition) TestEditor.editor.readFileToInstance(TEST_LEVEL);
            l.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);

            def2 = (ProjectileDefinition) TestEditor.editor.readFileToInstance(TEST_OBJECT2);
            def2.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
            loaded = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (TopLevelTypeException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ReferenceResolutionException e) {
            e.printStackTrace();
        }

        // Errors above are printed, then the program exits, as setupOpenGL does on failure.
        if (!loaded) System.exit(-1);
        level.setGame(TestEditor.game);
        level.setDefinition(l);
        // The unit instance comes from its definition for the shared game and is cast to
        // UnitInstance before its definition is set and it is placed.
        objectInstance = (UnitInstance) p.getContentInstance(TestEditor.game);
        objectInstance.setDefinition(p);
        objectInstance.placeSelfInLevel(level);

        // Hands the level to the shared game, whose game view and player are then used each frame
        // in loopCycle.
        TestEditor.game.debugSetLevel(level);
    }

    private void loopCycle(float delta) {
        updateInput(delta);

        // The level is updated before the game view, so the view's update and render see this
        // frame's level state.
        level.update(delta);

        TestEditor.game.getGameView().updateIngame(delta);
        TestEditor.game.getGameView().renderIngame();
        // The player is updated after rendering, with the same delta as the level and view.
        TestEditor.game.getPlayer().updateIngame(delta);
        exitOnGLError("loopCycle");
    }

    // Fire only once per press of the space key
    private boolean spaceHeld;

    private void updateInput(float delta) {
        ExTransform transform = ObjectPool.get(ExTransform.class).get();
        // Reset to identity each frame, so origin holds only this frame's key input, which is used
        // as an impulse rather than a position.
        transform.setIdentity();
        if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
            // Held keys add MOVEMENT_SCALE * delta on their axis; with up held and delta 0.02 the
            // origin becomes (0, 20, 0).
            transform.origin.y += MOVEMENT_SCALE * delta;
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
            transform.origin.y -= MOVEMENT_SCALE * delta;
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
            transform.origin.x -= MOVEMENT_SCALE * delta;
            transform.basis.rotY(-0.15f);
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
            transform.origin.x += MOVEMENT_SCALE * delta;
            transform.basis.rotY(0.15f);
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_SPACE)) {
            // spaceHeld makes one press send one request, however many frames the key stays down.
            if (!spaceHeld) {
                spaceHeld = true;
                PlacementRequest request = new PlacementRequest() {
                    @Override
                    public PlaceableDefinition getPlacementDefinition() {
                        return def2;
                    }

                    @Override
                    public boolean isUseAllMatchingLocations() {
                        // Asks for placement at every matching location rather than only one.
                        return true;
                    }

                    @Override
                    public IDString getLocationName() {
                        return new IDString("main_gun");
                    }

                    // Each placed instance is cast to ProjectileInstance and given the unit as its
                    // shooter.
                    @Override
                    public void postPlacementCallback(PlaceableInstance instance, Object source, Node.LocationHandle location) {
                        ((ProjectileInstance) instance).setShooter(objectInstance);
                    }
                };
                objectInstance.handlePlacementRequest(request, objectInstance);
            }
        } else {
            // Releasing the key clears the flag, so the next press fires again.
            spaceHeld = false;
        }
        // The impulse is applied every frame; with no key held the origin is zero, so the impulse
        // is zero.
        objectInstance.applyMassScaledCentralLinearImpulse(transform.origin);
    }

    private void exitOnGLError(String errorMessage) {
        // glGetError reports a single pending error flag, or GL_NO_ERROR when none is set.
        int errorValue = GL11.glGetError();

        if (errorValue != GL11.GL_NO_ERROR) {
            String errorString = GLU.gluErrorString(errorValue);
            System.err.println("ERROR - " + errorMessage + ": " + errorString);

            // The display is destroyed only if it was created, since this can run after a failed
            // setup.
            if (Display.isCreated()) Display.destroy();
            System.exit(-1);
        }
    }

}
