/*
 * Describes a scene object that is drawn through RenderComponents and also serves as their
 * ValueExporter. RenderableInstanceComponent asks it for camera visibility and distance order, and
 * calls its two hooks around each component's draw: setup before, cleanup after.
 */
package com.galtetix.probe.game.view.render;

import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.ViewingPoint;

import java.util.Collection;

public interface RenderableInstance extends ValueExporter {
    float getDistanceOrderToCamera(ViewingPoint camera);
    boolean isVisibleToCamera(Camera camera);
    Collection<? extends RenderComponent> getRenderComponents();
    RenderComponent getSingleRenderComponent();
    void preRenderComponentSetup(GameView gameView, MaterialStyle style);
    void postRenderComponentCleanup(GameView gameView, MaterialStyle style);
}
