/*
 * Draws one model and material for a WorldInstance. Before each draw it uploads the lighting of
 * the instance's level, if it has one, and then the render camera's matrix uniforms into the
 * material style. Its fixed draw order is used to settle ties between components that would
 * otherwise be drawn in the same place.
 */
package com.galtetix.probe.game.model.world;

import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.render.RenderableInstanceComponent;

public class WorldInstanceRenderComponent extends RenderableInstanceComponent {

    public static final int MAXIMUM_BONES = 16;

    /**
     * Set once by the constructor and returned unchanged as the tie-break order.
     */
    private int drawOrder;

    public WorldInstanceRenderComponent(ModelData.GlModelData modelData, MaterialDefinition material, WorldInstance worldInstance, int drawOrder) {
        super(modelData, material, worldInstance);
        this.drawOrder = drawOrder;
    }

    @Override
    public WorldInstance<?> getValueSource() {
        // The constructor hands a WorldInstance to the superclass as the value source, and this
        // cast expects that object back.
        return (WorldInstance) super.getValueSource();
    }

    @Override
    protected void preRenderSetup(GameView gameView, MaterialStyle style) {
        super.preRenderSetup(gameView, style);
        // Instances that are not in a level are drawn without level lighting, but the camera
        // matrices below are still uploaded.
        if(getValueSource().getLevel() != null) {
            getValueSource().getLevel().uploadLightingUniforms(style, gameView.getRenderCamera());
        }
        gameView.getRenderCamera().uploadMatrixUniforms(style);
    }

    @Override
    protected void postRenderCleanup(GameView gameView, MaterialStyle style) {
        super.postRenderCleanup(gameView, style);
    }

    @Override
    public int getTieBreakOrder() {
        return drawOrder;
    }
}
