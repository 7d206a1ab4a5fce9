package com.galtetix.probe.game.view.render;

import com.galtetix.probe.game.view.GameView;

import java.util.Comparator;

/**
 * Orders by sort value, then style sort bias, then tie break order, then id. A positive result
 * means first draws later, on top of second.
 */
public class RenderComponentSorter implements Comparator<RenderComponent> {

    public static final float BIAS_THRESHOLD = 0.1f;

    public GameView gameView;

    public RenderComponentSorter(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public int compare(RenderComponent first, RenderComponent second) {
        if (first == second) {
            return 0;
        }
        //if first is higher than second, it will be rendered later and therefore ontop
        float diff = (float) (Math.floor(first.getSortValue(gameView) / BIAS_THRESHOLD)
                - Math.floor(second.getSortValue(gameView) / BIAS_THRESHOLD));
        // Sort values in the same 0.1-wide band count as equal, e.g. 2.01 and 2.05 fall through
        // to the bias comparison.
        if (diff == 0.0f) {
            float biasDiff = first.getSortBias(gameView) - second.getSortBias(gameView);
            if (biasDiff == 0.0f) {
                int drawDiff = first.getTieBreakOrder() - second.getTieBreakOrder();
                if (drawDiff == 0) {
                    // Ids are distinct, so two different components never compare as equal.
                    return first.getId() - second.getId();
                }
                return drawDiff;
            } else {
                return biasDiff > 0.0f ? 1 : -1;
            }
        } else {
            return diff > 0.0f ? 1 : -1;
        }
    }
}
