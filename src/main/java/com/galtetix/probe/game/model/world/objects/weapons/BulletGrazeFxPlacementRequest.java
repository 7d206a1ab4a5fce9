/*
 * Places a free-floating FX sequence for a projectile and, once placed, gives the FX root node an
 * extra location whose orientation points from the placement location towards the projectile. The
 * superclass callback runs first, and the added location is built from pooled temporaries that are
 * released before returning.
 */
package com.galtetix.probe.game.model.world.objects.weapons;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.fx.FxAttachmentInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.util.IDString;

import javax.vecmath.Vector3f;

public class BulletGrazeFxPlacementRequest extends
        FreeFloatingFxPlacementRequest<ProjectileInstance<? extends ProjectileDefinition>> {

    public BulletGrazeFxPlacementRequest(FxSequenceDefinition newFxDefinition) {
        super(newFxDefinition, false, IDString.EMPTY_ID_STRING, false);
    }

    public BulletGrazeFxPlacementRequest(ExternalReference<? extends FxSequenceDefinition> definition) {
        super(definition, false, IDString.EMPTY_ID_STRING, false);
    }

    @Override
    public void postPlacementCallback(
            FxAttachmentInstance<? extends FxAttachmentDefinition> instance,
            ProjectileInstance<? extends ProjectileDefinition> source, Node.LocationHandle location) {
        super.postPlacementCallback(instance, source, location);

        // Both temporaries come from the shared pools and are released at the end, so every get
        // here is matched by a release.
        ExTransform t = ObjectPool.get(ExTransform.class).get();
        Vector3f f = ObjectPool.get(Vector3f.class).get();

        source.getWorldTransform(t);
        f.set(t.origin);
        // The projectile's origin is copied into f before t is overwritten with the placement
        // location's transform, so f ends up as projectile origin minus location origin; for
        // example, a projectile at (3,0,0) and a location at (1,0,0) give f = (2,0,0).
        location.getWorldTransform(t);
        f.sub(t.origin);
        // Only the basis is replaced, so t keeps the placement location's origin and gains an
        // orientation facing along f.
        GeomUtil.getArbitraryRotationToForwards(f, t.basis);

        instance.getRootNode().addLocation(FxSequenceDefinition.LOCATION_NAME_NORMAL, t, false);

        ObjectPool.get(ExTransform.class).release(t);
        ObjectPool.get(Vector3f.class).release(f);
    }

}
