/*
 * Lets a game content instance placed in the world find named locations and place new instances
 * there, and gives default rendering answers. handlePlacementRequest asks the subclass's
 * getMatchingLocations for a chain of location handles. For each handle it creates an instance
 * from the request's definition and gives it that location's world transform. It puts the instance
 * in this instance's level when there is one, then hands it back through the request's callback.
 * The RenderableInstance defaults report no render components, the largest possible camera
 * distance and no visibility, so a subclass overrides them to be drawn.
 */
package com.galtetix.probe.game.model.world;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.fx.FxSequenceInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.ViewingPoint;
import com.galtetix.probe.game.view.render.RenderableInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

import java.util.Collection;

public abstract class WorldInstance<Def extends InstantiableDefinition>
        extends ContentInstance<Def> implements RenderableInstance {

    public abstract Node.LocationHandle getMatchingLocations(IDString locationName);

    public abstract LevelInstance<? extends LevelDefinition> getLevel();

    /**
     * Creates one instance for the first matching location, or one for each match in the chain
     * when the request asks for all of them; source is passed through untouched to the request's
     * callback.
     */
    public <PDef extends PlaceableDefinition, Ins extends PlaceableInstance<? extends PDef>, Source> void handlePlacementRequest(PlacementRequest<PDef, Ins, Source> request, Source source) {
        // With no definition there is nothing to create, and returning here means no pooled
        // transform has been borrowed yet.
        if (request.getPlacementDefinition() == null) {
            return;
        }
        // Borrowed from the shared pool and reused for every match; it is returned at the end of
        // the method.
        ExTransform utilTransform = ObjectPool.get(ExTransform.class).get();
        IDString loc = request.getLocationName();
        // A null location name is looked up as the empty ID string, so getMatchingLocations always
        // gets a non-null name.
        if (loc == null) {
            loc = IDString.EMPTY_ID_STRING;
        }
        Node.LocationHandle locHandle = getMatchingLocations(loc);
        // A do-while runs the body at least once, so the first handle is used even when the
        // request only wants one location.
        do {
            Ins i = (Ins) request.getPlacementDefinition().getContentInstance(getGame());
            locHandle.getWorldTransform(utilTransform);
            i.setWorldTransform(utilTransform, true);
            if (getLevel() != null) {
                i.placeSelfInLevel(getLevel());
            }
            // A spawned sequence can then look up locations on this instance when it finds no
            // match of its own.
            if (i instanceof FxSequenceInstance) {
                ((FxSequenceInstance) i).setLocationSearchDelegate(this);
            }
            // The callback gets the handle, so it can use the matched node, for example to attach
            // the instance as a child.
            request.postPlacementCallback(i, source, locHandle);
            // Moving to the next match here, before the loop test, is what ends the loop when the
            // chain runs out.
            locHandle = locHandle.getNextMatch();
        } while (locHandle != null && request.isUseAllMatchingLocations());
        ObjectPool.get(ExTransform.class).release(utilTransform);
    }

    @Override // RenderableInstance
    public Collection<? extends WorldInstanceRenderComponent> getRenderComponents() {
        return null;
    }

    @Override // RenderableInstance
    public WorldInstanceRenderComponent getSingleRenderComponent() {
        return null;
    }

    @Override // RenderableInstance
    public void preRenderComponentSetup(GameView gameView, MaterialStyle style) {}

    @Override // RenderableInstance
    public void postRenderComponentCleanup(GameView gameView, MaterialStyle style) {}

    @Override // RenderableInstance
    public float getDistanceOrderToCamera(ViewingPoint camera) {
        // Float.MAX_VALUE ranks this instance as farther from the camera than any real distance.
        return Float.MAX_VALUE;
    }

    @Override // RenderableInstance
    public boolean isVisibleToCamera(Camera camera) {
        return false;
    }

}
