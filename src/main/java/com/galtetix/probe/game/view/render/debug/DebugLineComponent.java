/*
 * Draws one colored debug line segment between two points by transforming a single shared
 * unit-line model. set() encodes the segment as a model transform plus an export color;
 * preRenderSetup pushes that transform onto the render camera's model matrix stack and
 * postRenderCleanup pops it. GameDebugDrawer builds these and reuses them across frames, so set()
 * must run before each render.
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

public class DebugLineComponent extends DebugRenderComponent {

    private final ExTransform transform = new ExTransform();
    private final ValueExporter valueSource;
    private float width;

    /**
     * Shared by every line component and created lazily on first construction; it runs from the
     * origin to (1,1,1).
     */
    private static SimplePointModelData unitLine;

    private static SimplePointModelData getUnitLine() {
        if (unitLine == null) {
            unitLine = new SimplePointModelData(3, new Vector3f(0.0f, 0.0f, 0.0f), new Vector3f(1.0f, 1.0f, 1.0f));
        }
        return unitLine;
    }

    protected DebugLineComponent(Game game) {
        super(getUnitLine(), (MaterialDefinition) game.getCurrentGameGlobalsDefinition().getDebugLineMaterial().getReference(), new SingleValueExporter(), false);
        // Keeps the base's SingleValueExporter so set() can push each new color into it.
        this.valueSource = super.getValueSource();
    }

    protected void set(Vector3f from, Vector3f to, ExColor4f color, float width) {
        transform.origin.set(from);
        // The caller's to vector is temporarily turned into the offset to minus from; the add
        // below restores it, so the caller sees it unchanged.
        to.sub(from);
        transform.origin.set(from);

        // scale the unit line so it spans from -> to
        transform.basis.setIdentity();
        // A diagonal basis maps (1,1,1) onto the offset: from (1,2,3) to (4,6,3) gives diagonal
        // (3,4,0), so the unit line is drawn from (1,2,3) to (4,6,3).
        transform.basis.m00 = to.x;
        transform.basis.m11 = to.y;
        transform.basis.m22 = to.z;

        to.add(from);
        valueSource.setExportColor(null, color);
        this.width = width;
    }

    @Override
    protected void preRenderSetup(GameView gameView, MaterialStyle style) {
        // The transform is set before the base setup so that DebugRenderComponent uploads matrix
        // uniforms that already include it.
        gameView.getRenderCamera().pushModelMatrix();
        gameView.getRenderCamera().setModelMatrix(transform);
        super.preRenderSetup(gameView, style);
    }

    @Override
    protected void postRenderCleanup(GameView gameView, MaterialStyle style) {
        gameView.getRenderCamera().popModelMatrix();
        super.postRenderCleanup(gameView, style);
    }

}
