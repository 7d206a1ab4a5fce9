package com.galtetix.probe.game.view.render;

import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.materials.ShaderProgramDefinition;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.view.GameView;

/**
 * Base for anything drawn through a material style. render runs setup, draw and cleanup in that
 * order, and skips all three when the component is not renderable or its material has no style for
 * the current render mode.
 */
public abstract class RenderComponent {
    private static int nextId = 0;
    private final ModelData.GlModelData modelData;
    private final MaterialDefinition material;
    private final ValueExporter valueSource;
    private int id;

    public static boolean ASSERTIONS_ENABLED_RENDER = true;

    public RenderComponent(ModelData.GlModelData modelDataDefinition, MaterialDefinition material, ValueExporter valueSource) {
        this.modelData = modelDataDefinition;
        this.material = material;
        this.valueSource = valueSource;
        // Ids come from a static counter, so instances get distinct, increasing ids in creation
        // order; the sorter uses them as the final tie breaker.
        this.id = nextId++;
    }

    public final void render(GameView gameView) {
        if (!isRenderable(gameView)) {
            return;
        }

        int renderMode = gameView.getRenderMode();
        MaterialStyle style = material.getStyle(renderMode);
        // Returning before preRenderSetup also skips postRenderCleanup, so a missing style never
        // leaves the cleanup running against state that was never applied.
        if (style == null) {
            return;
        }
        preRenderSetup(gameView, style);
        renderGeometry(gameView, style);
        postRenderCleanup(gameView, style);
    }

    public ValueExporter getValueSource() {
        return valueSource;
    }

    public MaterialDefinition getMaterial() {
        return material;
    }

    public ModelData.GlModelData getModelData() {
        return modelData;
    }

    private static final String DRAW_WARNING_MESSAGE = "DRAWING ERROR: \"%s\" - attempting to draw %s (material %s, object %s)";

    /**
     * If the return values of this function for two RenderComponent instances are far apart,
     * they decide the ordering of the two; larger values mean the component
     * will be rendered later (turning off depth testing would make these objects appear ontop
     * of objects with lesser values)
     * @param gameView
     */
    public abstract float getSortValue(GameView gameView);

    /**
     * If the the order values obtained from {@link #getSortValue(GameView)} are too closely
     * grouped, fall back to the sort bias returned by this function, a reference value provided
     * by the style assigned to this component
     * @param gameView
     */
    public float getSortBias(GameView gameView) {
        MaterialStyle style = material.getStyle(gameView.getRenderMode());
        if (style == null) {
            // With no style for the mode, the component sorts after any styled component whose
            // sort value is close to its own.
            return Float.MAX_VALUE;
        }
        return style.getSortBias();
    }


    public abstract boolean isRenderable(GameView gameView);

    /**
     * Any changes to the GL state needed to render the geometry of this RenderComponent
     * should be made here. This includes binding a new FBO/texture/ImageLayer, enabling/disabling
     * GL flags, calling GL functions, etc.
     * Make sure to keep note of what elements of state you have changed and to reverse those
     * changes in {@link #postRenderCleanup(GameView, MaterialStyle)}
     * to avoid disrupting other
     * components that might rely on a specific state
     */
    protected void preRenderSetup(GameView gameView, MaterialStyle style) {
        style.useAndApply(valueSource);
        ModelData.useModelData(modelData);
    }

    /**
     * This function should only be called by the code that called
     * {@link #preRenderSetup(GameView, MaterialStyle)}
     * Changes to state should not be made here
     * @param gameView
     * @param style
     */
    protected void renderGeometry(GameView gameView, MaterialStyle style) {
        try {
            // Draw failures are reported as warnings and not rethrown, so render still reaches
            // postRenderCleanup and the style gets unapplied.
            ModelData.drawCurrentModelData();
        } catch (Exception e) {
            Game.messageWarning(DRAW_WARNING_MESSAGE, e.getMessage(), this, material, valueSource);
        }
    }
    /**
     * State changes made by
     * {@link #preRenderSetup(GameView, MaterialStyle)}
     * must be undone here, no matter what.
     * This function should only be called by the code that called
     * {@link #preRenderSetup(GameView, MaterialStyle)}
     * @param gameView
     * @param style
     */
    protected void postRenderCleanup(GameView gameView, MaterialStyle style) {
        // Only the style is undone here; the model data bound in preRenderSetup stays bound.
        style.unuseAndUnapply(valueSource);
    }

    /**
     * Called when the return value of {@link #getSortValue(GameView)} and
     * {@link #getSortBias(GameView)} are too close to order two components.
     * Higher return values result in the component getting rendered later
     */
    public abstract int getTieBreakOrder();

    public boolean isTransparentStage(int renderMode) {
        MaterialStyle style = getMaterial().getStyle(renderMode);
        if (style == null) {
            return false;
        }
        // Any blend mode other than SOLID counts as transparent.
        if (style.getBlendMode() != ShaderProgramDefinition.BLEND_MODES.SOLID) {
            return true;
        }
        return false;
    }

    protected int getId() {
        return id;
    }
}
