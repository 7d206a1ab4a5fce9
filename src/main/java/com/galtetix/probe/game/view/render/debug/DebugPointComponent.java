/*
 * Draws one colored debug point by placing a single shared origin-point model with a
 * translation-only transform. set() stores position, color and size; rendering pushes the
 * transform on the camera's model matrix stack and sets the GL point size, and cleanup pops the
 * matrix and restores point size 1. GameDebugDrawer reuses instances, so set() runs before each
 * render.
 */
package com.galtetix.probe.game.view.render.debug;

import com.galtetix.probe.content.globals.functions.SingleValueExporter;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.data.SimplePointModelData;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;

import javax.vecmath.Vector3f;

import org.lwjgl.opengl.GL11;

public class DebugPointComponent extends DebugRenderComponent {

    private final ExTransform transform = new ExTransform();
    private final ValueExporter valueSource;
    private float size;

    /**
     * A GL_POINTS model at the origin, created lazily on first construction and shared by all
     * point components.
     */
    private static SimplePointModelData originPoint;

    private static SimplePointModelData getOriginPoint() {
        if (originPoint == null) {
            originPoint = new SimplePointModelData(GL11.GL_POINTS, new Vector3f(0.0f, 0.0f, 0.0f));
        }
        return originPoint;
    }

    protected DebugPointComponent(Game game) {
        super(getOriginPoint(), (MaterialDefinition) game.getCurrentGameGlobalsDefinition().getDebugPointMaterial().getReference(), new SingleValueExporter(), false);
        this.valueSource = super.getValueSource();
    }

    protected void set(Vector3f point, ExColor4f color, float size) {
        transform.origin.set(point);
        // With an identity basis the model's origin point lands exactly on the given position.
        transform.basis.setIdentity();

        valueSource.setExportColor(null, color);
        this.size = size;
    }

    @Override
    protected void preRenderSetup(GameView gameView, MaterialStyle style) {
        gameView.getRenderCamera().pushModelMatrix();
        gameView.getRenderCamera().setModelMatrix(transform);
        super.preRenderSetup(gameView, style);
        // The size is set after the base setup and reset to 1.0 in cleanup, so later point draws
        // elsewhere are not affected.
        GL11.glPointSize(size);
    }

    @Override
    protected void postRenderCleanup(GameView gameView, MaterialStyle style) {
        gameView.getRenderCamera().popModelMatrix();
        super.postRenderCleanup(gameView, style);
        GL11.glPointSize(1.0f);
    }

}
