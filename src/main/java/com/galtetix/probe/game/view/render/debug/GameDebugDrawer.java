/*
 * Gathers debug drawing calls, from the Bullet IDebugDraw interface and from the game's own line
 * and point calls, into a queue of pooled debug components, then draws and recycles them in one
 * pass. Each draw call takes a line or point component from its cache, or builds one when the
 * cache is empty, fills in position, color and size, and appends it to the queue. renderDebug
 * draws the queue, returns every component to its cache and empties the queue, so components are
 * reused frame after frame.
 */
package com.galtetix.probe.game.view.render.debug;

import com.bulletphysics.linearmath.DebugDrawModes;
import com.bulletphysics.linearmath.IDebugDraw;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.util.ExColor4f;

import java.util.LinkedList;

import javax.vecmath.Vector3f;

import org.lwjgl.opengl.GL11;

public class GameDebugDrawer extends IDebugDraw {

    /**
     * Free components ready for reuse; filled only by releaseDebugRenderComponent after a draw.
     */
    private final LinkedList<DebugLineComponent> lineDataCache = new LinkedList<DebugLineComponent>();
    private final LinkedList<DebugPointComponent> pointDataCache = new LinkedList<DebugPointComponent>();

    /**
     * Bullet debug mode bits; in this class they only gate contact point drawing.
     */
    private int debugMode;
    /**
     * Components queued since the last renderDebug, drawn in insertion order.
     */
    private final LinkedList<DebugRenderComponent> debugRenderComponentQueue = new LinkedList<DebugRenderComponent>();
    private final GameView parent;

    public GameDebugDrawer(GameView parent) {
        this.parent = parent;
    }

    @Override
    public void draw3dText(Vector3f location, String textString) {
    }

    @Override
    public void drawContactPoint(Vector3f pointOnB, Vector3f normalOnB, float distance, int lifeTime, Vector3f color) {
        // Contact points are drawn only when the DRAW_CONTACT_POINTS bit is set, as a size 6 point
        // plus a width 3 line.
        if ((debugMode & DebugDrawModes.DRAW_CONTACT_POINTS) != 0) {
            Vector3f to = ObjectPool.get(Vector3f.class).get();
            to.scaleAdd(distance * 10f, normalOnB, pointOnB);
            Vector3f from = pointOnB;
            to.normalize(normalOnB); to.scale(10f); to.add(pointOnB);
            debugRenderComponentQueue.add(getDebugPointRenderComponent(parent.getGame(), from, color.x, color.y, color.z, 1f, 6f));
            debugRenderComponentQueue.add(getDebugLineRenderComponent(parent.getGame(), from, to, color.x, color.y, color.z, 1f, 3f));
            // The line component has already read to into its own transform, so the vector can go
            // back to the pool.
            ObjectPool.get(Vector3f.class).release(to);
        }
    }

    @Override
    public void drawLine(Vector3f from, Vector3f to, Vector3f color) {
        debugRenderComponentQueue.add(getDebugLineRenderComponent(parent.getGame(), from, to, color.x, color.y, color.z, 1f, 1f));
    }

    public void drawLine(Vector3f from, Vector3f to, ExColor4f color, float width) {
        debugRenderComponentQueue.add(getDebugLineRenderComponent(parent.getGame(), from, to, color.x, color.y, color.z, color.w, width));
    }

    public void drawLine(Vector3f from, Vector3f to, float r, float g, float b, float a, float width) {
        debugRenderComponentQueue.add(getDebugLineRenderComponent(parent.getGame(), from, to, r, g, b, a, width));
    }

    public void drawPoint(Vector3f at, float r, float g, float b, float a, float width) {
        debugRenderComponentQueue.add(getDebugPointRenderComponent(parent.getGame(), at, r, g, b, a, width));
    }

    @Override
    public void reportErrorWarning(String warningString) {
        Game.messageWarning(warningString);
    }

    public int getDebugMode() {
        return debugMode;
    }

    @Override
    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public void renderDebug() {
        // Depth test and depth writes are off so debug geometry shows over scene objects and
        // leaves the depth buffer untouched; both are re-enabled after the loop.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(false);
        // Model-view inverses are not computed during the debug pass and are switched back on
        // afterwards.
        parent.getRenderCamera().setComputeMVInverses(false);

        for (DebugRenderComponent c : debugRenderComponentQueue) {
            c.render(parent);
            // Releasing inside the loop is allowed because the component goes to a cache list, not
            // to the queue being iterated.
            releaseDebugRenderComponent(c);
        }

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        parent.getRenderCamera().setComputeMVInverses(true);
        // Every drawn component is already back in its cache, so the queue can simply be emptied.
        debugRenderComponentQueue.clear();
    }

    protected void releaseDebugRenderComponent(DebugRenderComponent component) {
        // Components of any other subclass are not cached and are simply dropped.
        if (component instanceof DebugLineComponent) {
            lineDataCache.add((DebugLineComponent)component);
        } else if (component instanceof DebugPointComponent) {
            pointDataCache.add((DebugPointComponent)component);
        }
    }

    protected DebugRenderComponent getDebugLineRenderComponent(Game game, Vector3f start, Vector3f end, float r, float g, float b, float a, float width) {
        ExColor4f vColor = ObjectPool.get(ExColor4f.class).get();
        vColor.set(r, g, b, a);
        vColor.w = 1f;
        DebugLineComponent line;
        // Reuse a cached line when one exists; poll takes the head, so the cache hands out
        // components first in, first out.
        if (lineDataCache.isEmpty()) {
            line = new DebugLineComponent(game);
        } else {
            line = lineDataCache.poll();
        }

        // set overwrites transform, color and width, so a reused component keeps nothing from its
        // previous draw.
        line.set(start, end, vColor, width);

        return line;
    }

    protected DebugRenderComponent getDebugPointRenderComponent(Game game, Vector3f at, float r, float g, float b, float a, float width) {
        ExColor4f vColor = ObjectPool.get(ExColor4f.class).get();
        vColor.set(r, g, b, a);
        vColor.w = 1f;
        DebugPointComponent point;
        if (pointDataCache.isEmpty()) {
            point = new DebugPointComponent(game);
        } else {
            point = pointDataCache.poll();
        }

        // Same reuse path as lines; width becomes the GL point size used while drawing.
        point.set(at, vColor, width);

        return point;
    }
}
