/*
 * Binds a RenderComponent to a RenderableInstance that supplies its values, its visibility and its
 * sort order. Visibility and sort value are asked of the instance against the game view's render
 * camera. The instance's setup and cleanup hooks are nested inside the base component's material
 * and model binding.
 */
package com.galtetix.probe.game.view.render;

import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.game.view.GameView;

public abstract class RenderableInstanceComponent extends RenderComponent {

    public RenderableInstanceComponent(ModelData.GlModelData modelData, MaterialDefinition material, RenderableInstance renderable) {
        super(modelData, material, renderable);
    }

    @Override
    public RenderableInstance getValueSource() {
        // The cast cannot fail for a value source set by this class's constructor, which accepts
        // only a RenderableInstance.
        return (RenderableInstance) super.getValueSource();
    }

    @Override
    public boolean isRenderable(GameView gameView) {
        return getValueSource().isVisibleToCamera(gameView.getRenderCamera());
    }

    @Override
    public float getSortValue(GameView gameView) {
        return getValueSource().getDistanceOrderToCamera(gameView.getRenderCamera());
    }

    @Override
    protected void preRenderSetup(GameView gameView, MaterialStyle style) {
        super.preRenderSetup(gameView, style);
        // Runs after the base has applied the style and bound the model, so the instance's changes
        // sit on top of that state.
        getValueSource().preRenderComponentSetup(gameView, style);
    }

    @Override
    protected void postRenderCleanup(GameView gameView, MaterialStyle style) {
        // Cleanup mirrors setup in reverse: the instance undoes its changes before the base
        // unapplies the style.
        getValueSource().postRenderComponentCleanup(gameView, style);
        super.postRenderCleanup(gameView, style);
    }
}
