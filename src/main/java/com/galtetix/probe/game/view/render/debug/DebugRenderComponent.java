/*
 * Base for immediate debug geometry: always renderable, with sort value 0 and tie-break 0, so a
 * RenderComponentSorter would order debug components only by style bias and then creation id. Its
 * setup uploads the render camera's matrices into the style.
 */
package com.galtetix.probe.game.view.render.debug;

import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.render.RenderComponent;

public class DebugRenderComponent extends RenderComponent {

    protected DebugRenderComponent(ModelData.GlModelData modelData, MaterialDefinition material, ValueExporter valueSource, boolean billboard) {
        super(modelData, material, valueSource);
    }

    @Override
    protected void preRenderSetup(GameView gameView, MaterialStyle style) {
        super.preRenderSetup(gameView, style);
        // Must follow super, after the style has been applied, so the upload targets it and picks
        // up any model matrix a subclass set first.
        gameView.getRenderCamera().uploadMatrixUniforms(style);
    }

    @Override
    public float getSortValue(GameView gameView) {
        return 0;
    }

    @Override
    public boolean isRenderable(GameView gameView) {
        return true;
    }

    @Override
    public int getTieBreakOrder() {
        return 0;
    }

}
