/*
 * Runs a windowed test scene. It opens an LWJGL display, builds a game view whose camera looks at
 * the origin, and loads two projectile definitions through the shared test editor. It then places
 * an instance of the first in a new level and loops frames until the window is asked to close.
 * Each frame, the arrow keys move the projectile's root node and the space key sends a placement
 * request for the second definition. The frame is then cleared, the level updated and the view
 * rendered. A GL error, or a load failure of any caught kind, prints a message and ends the
 * process with status -1.
 */
package com.galtetix.probe.test.game;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.render.RenderComponent;
import com.galtetix.probe.game.view.render.RenderComponentSorter;
import com.galtetix.probe.test.TestEditor;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

import javax.vecmath.Vector3f;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class GameBootStrap {

    /**
     * Units per second for arrow-key movement; updateInput multiplies it by the frame time, so a
     * 0.016 s frame moves 1.6 units.
     */
    public static final float MOVEMENT_SCALE = 100;
    public static final float CAMERA_ANGLE_LIMIT = .1f;
    public static final float CAMERA_ANGLE_DELTA = 1f;
    private static final String TEST_OBJECT = "objects/weapons/missile/missile.projectiledefinition";
    private static final String TEST_OBJECT2 = "objects/weapons/missile/fui.projectiledefinition";

    public static void main(String[] args) {
        new GameBootStrap();
    }

    private final String WINDOW_TITLE = "";
    private final int WIDTH = 1280;
    private final int HEIGHT = 720;
    private GameView gameView;
    private Camera camera;


    private ProjectileDefinition def2;
    private ProjectileInstance objectInstance;
    private LevelInstance level;

    /**
     * One map is passed to every resolveDependentReferences call in setupObject, so all three
     * resolutions share it.
     */
    private Map resolvedReferences;
    private ModelDefinition modelDefinition;
    ExColor4f color1 = new ExColor4f(1, 0, 0, 1);
    ExColor4f color2 = new ExColor4f(1, .001f, 0, 1);
    ExColor4f color3 = new ExColor4f();
    private float periodic = 0;
    private float lerp;

    /**
     * The camera sits 100 units along +z, looks at the origin and has +y up; setupCamera passes
     * these three vectors to it.
     */
    private Vector3f viewFrom = new Vector3f(0.0f, 0.0f, 100.0f);
    private Vector3f viewTo = new Vector3f(0.0f, 0.0f, 0.0f);
    private Vector3f viewUp = new Vector3f(0.0f, 1.0f, 0.0f);

    private TreeSet<RenderComponent> sortedComponents;  // Collection automatically sorting the render components

    public GameBootStrap() {
        setupOpenGL();
        resolvedReferences = new HashMap();
        // resolvedReferences must exist before setupObject runs, since every resolution call there
        // receives it.
        setupCamera();
        setupObject();
        sortedComponents = new TreeSet<>(new RenderComponentSorter(gameView));

        // Starting from the current time makes the first frame's delta close to zero.
        long time = System.currentTimeMillis();
        long time2 = 0;

        while (!Display.isCloseRequested()) {

            time2 = System.currentTimeMillis();
            // Elapsed milliseconds become seconds; for example, 1000 ms to 1016 ms gives a delta
            // of 0.016.
            float delta = (time2 - time) / 1000f;

            loopCycle(delta);

            // Moving the start mark forward makes the next delta measure only the next frame.
            time = time2;

            // LWJGL's Display.update swaps the buffers and polls input, so key state is refreshed
            // for the next updateInput.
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

        // Exits if any of the GL calls above left an error flag set.
        exitOnGLError("setupOpenGL");
    }

    private void setupObject() {
        level = new LevelInstance();
        objectInstance = new ProjectileInstance();
        // The level definition is built empty here, not read from a file, but its references are
        // still resolved below.
        LevelDefinition l = new LevelDefinition();
        ProjectileDefinition p = null;
        try {
            p = (ProjectileDefinition) TestEditor.editor.readFileToInstance(TEST_OBJECT);
            p.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
            l.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);

            // def2 is not placed now; it is only used later, by the placement requests sent from
            // updateInput.
            def2 = (ProjectileDefinition) TestEditor.editor.readFileToInstance(TEST_OBJECT2);

            def2.resolveDependentReferences(TestEditor.workspace, TestEditor.typeRegistry, resolvedReferences, true);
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

        // Errors above are printed and end the process with status -1, so setup only continues
        // with definitions that were read and resolved.
        level.setGame(TestEditor.game);
        // The level and the instance both get the shared game and their definitions before the
        // instance is placed in the level.
        level.setDefinition(l);
        objectInstance.setGame(TestEditor.game);
        objectInstance.setDefinition(p);
        objectInstance.placeSelfInLevel(level);


        // Hands the level to the shared game, the same game the view built in setupCamera was
        // given.
        TestEditor.game.debugSetLevel(level);
    }

    private void setupCamera() {
        gameView = new GameView(TestEditor.game);
        gameView.setBounds(WIDTH, HEIGHT);
        camera = gameView.getRenderCamera();
        camera.setView(viewFrom, viewTo, viewUp);
    }

    private void loopCycle(float delta) {
        // Input is read first, so this frame's level update and render already see the moved
        // transform.
        updateInput(delta);

        // Clear the Z-Buffer and Color-Buffer
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_COLOR_BUFFER_BIT);

        level.update(delta);
        gameView.renderIngame();

        // lerp grows by a quarter of delta and wraps to 0 once past 1, so it takes about 4 seconds
        // per cycle; a 0.016 s frame adds 0.004.
        lerp += .25 * delta;
        if (lerp > 1) lerp = 0;

        // periodic adds up every delta, giving the seconds since the loop started, and is exported
        // to the object under the time name.
        periodic += delta;

        objectInstance.setExportFloat(ObjectDefinition.EXPORT_NAME_TIME, periodic);

        exitOnGLError("loopCycle");
    }

    private void updateInput(float delta) {
        // The pooled transform is filled from the root node's current world transform, so each key
        // press shifts the object from where it already is.
        ExTransform transform = ObjectPool.get(ExTransform.class).get();
        objectInstance.getRootNode().getWorldTransform(transform);
        if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
            // Each held key adds or subtracts MOVEMENT_SCALE * delta on one axis, so opposite keys
            // held together cancel out.
            transform.origin.y += MOVEMENT_SCALE * delta;
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
            transform.origin.y -= MOVEMENT_SCALE * delta;
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
            transform.origin.x -= MOVEMENT_SCALE * delta;
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
            transform.origin.x += MOVEMENT_SCALE * delta;
        }
        // No press tracking here: a new request for def2 at the location named engine is sent on
        // every frame the space key is down.
        if (Keyboard.isKeyDown(Keyboard.KEY_SPACE)) {
            PlacementRequest request = new PlacementRequest() {
                @Override
                public PlaceableDefinition getPlacementDefinition() {
                    return def2;
                }

                @Override
                public boolean isUseAllMatchingLocations() {
                    return false;
                }

                @Override
                public IDString getLocationName() {
                    return new IDString("engine");
                }

                @Override
                public void postPlacementCallback(PlaceableInstance instance, Object source, Node.LocationHandle location) {
                    System.out.println("hooray");
                }
            };

            objectInstance.handlePlacementRequest(request, objectInstance);
        }
        // The transform is written back every frame, even when no key changed it.
        objectInstance.getRootNode().setWorldTransform(transform);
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
