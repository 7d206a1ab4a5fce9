/*
 * Draws a material over the whole screen using the shared screen-sized quad. Every effect is
 * always renderable and reports sort value 0, so all effects share one sort band and are ordered
 * by style bias, then by sequence index.
 */
package com.galtetix.probe.game.view.render;

import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.game.view.GameView;

public class ScreenEffect extends RenderComponent {

    private final int sequenceIndex;

    public ScreenEffect(MaterialDefinition material, ValueExporter valueSource, int sequence) {
        super(ModelData.SCREEN_SIZE_QUAD_Z1, material, valueSource);
        sequenceIndex = sequence;
    }

    public int getSequenceIndex() {
        return sequenceIndex;
    }

    @Override
    public boolean isRenderable(GameView gameView) {
        return true;
    }

    @Override
    public int getTieBreakOrder() {
        // With equal bias, a lower sequence index draws first, e.g. sequence 1 before 2; equal
        // indices fall back to creation id.
        return sequenceIndex;
    }

    @Override
    public float getSortValue(GameView gameView) {
        return 0;
    }
}
