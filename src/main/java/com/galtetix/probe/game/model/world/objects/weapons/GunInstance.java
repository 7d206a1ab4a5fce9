/*
 * A gun attached to a unit: it tracks trigger state, a warmth value that rises while the trigger
 * is held and falls after release, and a fire rate blended between cold and hot rates by that
 * warmth. When a shot is allowed it acts as its own placement request to spawn projectiles, then
 * aims each one with warmth-dependent random error. It also copies values onto the projectile,
 * passes on part of the parent's velocity and attaches extra motion behaviors. Trigger calls come
 * from the owning GunParametersInstance.
 */
package com.galtetix.probe.game.model.world.objects.weapons;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.globals.functions.ValueTransferDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehavior;
import com.galtetix.probe.content.world.objects.weapons.GunDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

import javax.vecmath.Vector3f;

public class GunInstance<Def extends GunDefinition> extends ObjectInstance<Def> implements Trigger,
        PlacementRequest<ProjectileDefinition, ProjectileInstance<? extends ProjectileDefinition>, GunInstance<? extends GunDefinition>> {

    private GunParametersInstance<? extends GunParametersDefinition> gunParameters;

    private boolean triggerDown;

    private float warmth;
    private float timeSinceLastFired;

    /**
     * Recomputed in every updateInternal; it stays 0 until the first update, which makes the 1 /
     * fireRate interval infinite, so no shot can be fired before then.
     */
    private float fireRate;
    /**
     * Since the last bullet was fired, what fraction of the cycle time has elapsed.
     */
    private float cycle;

    @Override
    protected void initializeForNewDefinition() {
        super.initializeForNewDefinition();

        triggerDown = false;

        warmth = 0;
        timeSinceLastFired = 0;
    }

    @Override
    protected void disposeForOldDefinition() {
        super.disposeForOldDefinition();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);

        // This timer only grows here and is reset to 0 in triggerDown when a shot is fired.
        timeSinceLastFired += delta;

        // For fully automatic guns, pullTrigger only sets the flag and the shot attempts happen
        // here once per frame. This runs before fireRate is recomputed below, so the attempt uses
        // last frame's rate.
        if (getDefinition().isFullyAutomatic() && triggerDown) {
            triggerDown();
        }

        // Warmth moves towards 1 while the trigger is held and towards 0 after it is released, and
        // is clamped to the range [0, 1] both ways.
        if (triggerDown && warmth < 1) {
            warmth += MiscUtil.friendlyFraction(delta, getDefinition().getWarmUpTime());
            warmth = Math.min(warmth, 1);
        } else if (!triggerDown && warmth > 0) {
            warmth -= MiscUtil.friendlyFraction(delta, getDefinition().getCoolDownTime());
            warmth = Math.max(warmth, 0);
        }

        fireRate = MiscUtil.lerp(getDefinition().getColdFireRate(), getDefinition().getFireRate(),
                warmth);
        // The fraction of the shot interval that has passed, clamped to [0, 1]. For example,
        // fireRate 4 gives an interval of 0.25, and 0.125 s since the last shot gives a cycle of
        // 0.5.
        cycle = MiscUtil.clamp(timeSinceLastFired / (1.0f / fireRate), 0, 1);
    }

    @Override
    protected void updateExports(float delta) {
        super.updateExports(delta);

        setExportFloat(GunDefinition.EXPORT_NAME_WARMTH, warmth);
        setExportFloat(GunDefinition.EXPORT_NAME_CYCLE, cycle);
        // Exported as 1 for held and -1 for released, rather than 1 and 0.
        setExportFloat(GunDefinition.EXPORT_NAME_TRIGGER_DOWN, triggerDown ? 1 : -1);
    }

    @Override
    protected void processCollisionEvent(CollisionEvent event) {
    }

    public GunParametersInstance<? extends GunParametersDefinition> getGunParameters() {
        return gunParameters;
    }

    public void setGunParameters(
            GunParametersInstance<? extends GunParametersDefinition> gunParameters) {
        this.gunParameters = gunParameters;
    }

    public boolean isTriggerDown() {
        return triggerDown;
    }

    public float getWarmth() {
        return warmth;
    }

    public float getTimeSinceLastFired() {
        return timeSinceLastFired;
    }

    @Override
    public void pullTrigger() {
        // Fully automatic guns only record the held state and fire from updateInternal. Other guns
        // try a single shot right now.
        if (getDefinition().isFullyAutomatic()) {
            triggerDown = true;
        } else {
            triggerDown();
        }
    }

    @Override
    public void releaseTrigger() {
        triggerDown = false;
    }

    private void triggerDown() {
        // Refuses to fire until a full interval of 1 / fireRate has passed since the last shot.
        if (timeSinceLastFired < 1.0f / fireRate) {
            return;
        }

        timeSinceLastFired = 0;

        // The gun is both the request and the source, so the projectile comes from
        // getPlacementDefinition and is aimed in postPlacementCallback. Because
        // isUseAllMatchingLocations returns true, one projectile is placed for each matching
        // location.
        handlePlacementRequest(this, this);

        // FX
        handlePlacementRequest(new FreeFloatingFxPlacementRequest<>(getDefinition()
                .getVfxSequence(), true, getLocationName(), true), this);
    }

    @Override
    public ProjectileDefinition getPlacementDefinition() {
        return getDefinition().getProjectile().getReference();
    }

    @Override
    public boolean isUseAllMatchingLocations() {
        // Every location matching the placement location name gets a projectile, so one trigger
        // pull can fire several barrels.
        return true;
    }

    @Override
    public IDString getLocationName() {
        return getDefinition().getProjectilePlacementLocation();
    }

    @Override
    public void postPlacementCallback(ProjectileInstance<? extends ProjectileDefinition> instance,
            GunInstance<? extends GunDefinition> source, Node.LocationHandle location) {
        ExTransform utilTransform = ObjectPool.get(ExTransform.class).get();
        Vector3f desiredFront = ObjectPool.get(Vector3f.class).get();
        Vector3f desiredUp = ObjectPool.get(Vector3f.class).get();
        Vector3f utilVector1 = ObjectPool.get(Vector3f.class).get();
        Vector3f utilVector2 = ObjectPool.get(Vector3f.class).get();
        Vector3f utilVector3 = ObjectPool.get(Vector3f.class).get();

        // Set the correct orientation
        instance.setShooter(gunParameters.getOwner());
        // The transform read back here is the one the placement gave the projectile. Column 1 of
        // its basis is treated as the forward direction and column 2 as the up direction.
        instance.getWorldTransform(utilTransform);

        // The aim error is blended by warmth. For example, a cold error of 0.1, a hot error of
        // 0.02 and a warmth of 0.5 give 0.06, which bounds the random offset added to each
        // component of the forward axis.
        float pertub = MiscUtil.lerp(getDefinition().getColdError(), getDefinition().getHotError(),
                warmth);
        // Perturb the front axis randomly, retrying if it collapses to zero length
        do {
            utilTransform.basis.getColumn(1, desiredFront);
            desiredFront.x += MiscUtil.randomRangef(-pertub, pertub);
            desiredFront.y += MiscUtil.randomRangef(-pertub, pertub);
            desiredFront.z += MiscUtil.randomRangef(-pertub, pertub);
        } while (desiredFront.lengthSquared() == 0);
        desiredFront.normalize();
        // The up vector is taken unperturbed, and only the forward direction carries the error.
        utilTransform.basis.getColumn(2, desiredUp);

        // Generate the rotation based on the pertubation
        GeomUtil.getRotationToForwardsUp(desiredFront, desiredUp, utilVector1, utilVector2,
                utilVector3);

        // Set the transform in the instance
        utilTransform.basis.setColumn(0, utilVector1);
        // The three vectors computed from the perturbed front and the original up become basis
        // columns 0, 1 and 2, keeping the same column convention that was read above.
        utilTransform.basis.setColumn(1, utilVector2);
        utilTransform.basis.setColumn(2, utilVector3);
        instance.setWorldTransform(utilTransform, true); // Fire it!

        // Transfer ToProjectileTransfer
        for (ValueTransferDefinition d : getDefinition().getToProjectileTransfers()) {
            d.apply(instance, source, utilColor);
        }

        // Inherit part of the velocity
        if (source.getParent() != null) {
            // utilVector1 can be reused here because its basis column has already been written
            // into the transform. For example, a parent velocity of (10,0,0) with a fraction of
            // 0.5 gives (5,0,0), which is applied as a mass-scaled impulse.
            source.getParent().getCachedLinearVelocity(utilVector1);
            utilVector1.scale(getDefinition().getInheritedVelocityFraction());
            instance.applyMassScaledCentralLinearImpulse(utilVector1);
        }

        // Add additionals
        for (ExternalReference<MotionBehavior> m : getDefinition().getAdditionalBehaviors()) {
            instance.addMotionBehavior(m.getReference().getMotion());
        }

        // Every pooled object taken at the start is returned here.
        ObjectPool.get(ExTransform.class).release(utilTransform);
        ObjectPool.get(Vector3f.class).release(desiredFront);
        ObjectPool.get(Vector3f.class).release(desiredUp);
        ObjectPool.get(Vector3f.class).release(utilVector1);
        ObjectPool.get(Vector3f.class).release(utilVector2);
        ObjectPool.get(Vector3f.class).release(utilVector3);
    }
}
