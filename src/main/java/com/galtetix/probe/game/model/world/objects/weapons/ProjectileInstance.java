/*
 * Models a projectile that lives in a level, tracks hostile units as targets, filters what it
 * collides with and detonates once. Placing it in a level and removing it keep the level's
 * projectile record in step. Each alive update first refreshes the nearest hostile unit and the
 * distance to the target taken from the shooter, then runs the base update, then detonates once
 * the lifespan is exceeded. A collision event must pass a chain of filters before it deals damage
 * and calls detonate. detonate spawns an impact or a free-floating effect and schedules disposal.
 */
package com.galtetix.probe.game.model.world.objects.weapons;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.objects.AllegianceObject;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.PowerupInstance;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;
import com.galtetix.probe.game.model.world.physics.PhysicsImpactFxPlacementRequest;
import com.galtetix.util.IDString;

import javax.vecmath.Vector3f;

public class ProjectileInstance<Def extends ProjectileDefinition> extends ObjectInstance<Def> implements
        AllegianceObject {

    /**
     * Set by the first detonate that gets past the arming check and cleared only by
     * initializeForNewDefinition, so neither collisions nor lifespan expiry can detonate the
     * projectile twice.
     */
    private boolean hasDetonated;
    private UnitInstance<? extends UnitDefinition> shooter;
    /**
     * Recomputed on every alive update. The paired distance is squared and stays Float.MAX_VALUE
     * when the level holds no hostile unit.
     */
    private UnitInstance<? extends UnitDefinition> nearestHostileUnit;
    private float distanceToNearestHostileUnit;
    /**
     * The shooter's nearest hostile unit at the time setShooter was called. It is set to null once
     * that unit is no longer in this projectile's level, and it is never replaced by another unit.
     */
    private UnitInstance<? extends UnitDefinition> spawnedNearestHostileUnit;
    private float distanceToSpawnedNearestHostileUnit;
    private UnitDefinition.UNIT_ALLEGIANCES allegiance;
    /**
     * Limits bullet-hell grazing to one projectileGraze call per projectile.
     */
    private boolean grazed;

    @Override
    protected void initializeForNewDefinition() {
        super.initializeForNewDefinition();
        hasDetonated = false;

        nearestHostileUnit = null;
        distanceToNearestHostileUnit = Float.MAX_VALUE;
        spawnedNearestHostileUnit = null;
        distanceToSpawnedNearestHostileUnit = Float.MAX_VALUE;

        // initializeForNewDefinition resets the allegiance and the original target. Calling
        // setShooter before a new definition is initialized therefore loses both values.
        allegiance = UnitDefinition.UNIT_ALLEGIANCES.DEFAULT;

        grazed = false;
    }

    @Override
    protected void disposeForOldDefinition() {

        super.disposeForOldDefinition();
    }

    /**
     * Extended to record the projectile with the level when it's moved into a
     * room.
     * 
     * @param room
     */
    @Override
    public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> room) {
        super.placeSelfInLevel(room);
        room.recordProjectile(this);
    }

    /**
     * Extended to unrecord the projectile from the level.
     */
    @Override
    public void removeSelfFromLevelInternal() {
        getLevel().unrecordProjectile(this);
        super.removeSelfFromLevelInternal();
    }

    /**
     * @param delta
     */
    @Override
    protected void updateAlive(float delta) {
        // Update units near.
        updateNearHostileUnits(delta);

        // Super.
        super.updateAlive(delta);

        // Kill self if over lifetime.
        if (this.getTimeAlive() > getDefinition().getLifespan()) {
            // detonate returns early before the arming time. Expiry is then tried again on each
            // later update and takes effect once the projectile is armed.
            detonate(null);
        }
    }

    /**
     * Updates nearby units so that this can do quick processing when necessary.
     * The current strategy is to only include units in the same room.
     * 
     * @param delta
     */
    protected void updateNearHostileUnits(float delta) {
        // Linear scan over all units in the level, keeping the smallest squared distance. For
        // example, hostile units at squared distances 25 and 9 leave the unit at 9 selected.
        nearestHostileUnit = null;
        // Just find the closest one!
        distanceToNearestHostileUnit = Float.MAX_VALUE;

        // No early escape since we're not sorted.
        for (UnitInstance<? extends UnitDefinition> unit : getLevel().getUnits()) {
            if (unit.getLevel() == getLevel()
                    && getLevel().isHostile(
                            allegiance,
                            unit.getAllegiance())) {
                float distance = getEuclideanDistanceSquared(unit);
                if (distance < distanceToNearestHostileUnit) {
                    distanceToNearestHostileUnit = distance;
                    nearestHostileUnit = unit;
                }
            }
        }
        // The squared distance to the original target is refreshed only while that target stays in
        // this level.
        if (spawnedNearestHostileUnit != null) {
            if (getLevel() == spawnedNearestHostileUnit.getLevel()) {
                distanceToSpawnedNearestHostileUnit = getEuclideanDistanceSquared(spawnedNearestHostileUnit);
            } else {
                spawnedNearestHostileUnit = null;
            }
        }
    }

    /**
     * Handles detonation on collisions IF the projectile is armed.
     * 
     * @param event
     */
    @Override
    protected void processCollisionEvent(CollisionEvent event) {
        // Don't detonate if we've already detonated or if we're not armed.
        if (hasDetonated || getLocalTime() < getDefinition()
                .getArmingTime()) {
            return;
        }
        // The filters below run in order, and any filter that matches returns without damage. Only
        // an event that passes all of them reaches takeDamage and detonate.
        ObjectInstance<? extends ObjectDefinition> otherObject = event.getOtherObject();
        // Filter shooters if applicable.
        if (!getDefinition().isCollidesWithShooter()) {
            // Apparently, any unit part should be filtered.
            for (PlaceableInstance<? extends PlaceableDefinition> ancestor = shooter; ancestor != null; ancestor =
                    ancestor.getParent()) {
                // Walks from the shooter up its parent chain. A shooter whose parent is P, whose
                // parent is Q, ignores hits on itself, on P and on Q.
                if (otherObject == ancestor) {
                    return;
                }
            }
        }
        // Filter friendly objects if applicable.
        if (getDefinition().isNoCollideWithFriendlyObjects()
                && otherObject instanceof AllegianceObject) {
            // Only objects that expose an allegiance are checked here. Any object the level does
            // not judge hostile to this projectile's allegiance is passed through.
            if (!getLevel().isHostile(
                    getAllegiance(),
                    ((AllegianceObject) otherObject)
                            .getAllegiance())) {
                return;
            }
        }
        // Filter other projectiles if applicable.
        if (otherObject instanceof ProjectileInstance) {
            if (!getDefinition().isCollidesWithProjectiles()) {
                return;
            }
        }

        // Filter powerups if applicable.
        if (otherObject instanceof PowerupInstance) {
            if (!getDefinition().isCollidesWithPowerups()) {
                return;
            }
        }
        if (otherObject instanceof UnitInstance) {
            if (getDefinition().isUsesBulletHellCollision()) {
                UnitInstance<? extends UnitDefinition> unit = (UnitInstance<? extends UnitDefinition>) otherObject;
                if (unit.isBulletHellModeEnabled()) {
                    // In bullet-hell mode, only the unit's bullet-hell body counts as a hit.
                    // Contact with any other collision object of that unit is a graze: it is
                    // reported to the unit at most once and never deals damage or detonates.
                    if (event.getOtherCollObject() != unit.getBulletHellBody()) {
                        // Just graze!
                        if (!grazed) {
                            grazed = true;
                            unit.projectileGraze(this);
                        }
                        return;
                    }
                }
            }
        }

        Vector3f impulse = new Vector3f();
        getPhysicsInstance().getLinearVelocity(impulse);
        impulse.normalize();
        impulse.scale(getDefinition().getImpactImpulse());
        // This detonate call cannot return early, because the armed and not-yet-detonated checks
        // at the top of this method have already passed.
        otherObject.takeDamage(getDefinition().getDamageAmount());
        detonate(event);
    }

    public void detonate(CollisionEvent cause) {
        // Do not detonate if already done so or if not yet armed.
        if (hasDetonated || getLocalTime() < getDefinition().getArmingTime()) {
            return;
        }
        hasDetonated = true;
        // A collision cause gives the effect orientation frames taken from the contact. Lifespan
        // expiry passes null and gets a free-floating effect without them.
        if (cause != null) {
            this.handlePlacementRequest(new PhysicsImpactFxPlacementRequest(
                    getDefinition().getDetonationEffect(),
                    false,
                    IDString.EMPTY_ID_STRING,
                    false,
                    cause), this);
        } else {
            this.handlePlacementRequest(new FreeFloatingFxPlacementRequest<ProjectileInstance<? extends ProjectileDefinition>>(
                    getDefinition().getDetonationEffect(),
                    false,
                    IDString.EMPTY_ID_STRING,
                    false
                    ), this);
        }
        // The projectile is not removed here; it disposes of itself on its next update.
        setDisposeSelfOnNextUpdate(true);
    }

    public void setShooter(UnitInstance<? extends UnitDefinition> shooter) {
        this.shooter = shooter;
        // A null shooter only disables the shooter filter. Allegiance and the original target keep
        // their current values.
        if (shooter != null) {
            this.spawnedNearestHostileUnit = shooter.getNearestHostileUnit();
            this.allegiance = shooter.getAllegiance();
        }
    }

    @Override
    public UnitInstance<? extends UnitDefinition> getTargetHostileUnit() {
        // Definitions that track the original target aim at the unit captured in setShooter; all
        // others aim at whichever hostile unit is currently nearest. The distance getters below
        // return squared distances.
        if (getDefinition().isTracksOriginalTarget()) {
            return spawnedNearestHostileUnit;
        } else {
            return nearestHostileUnit;
        }
    }

    @Override
    public float getDistanceToTargetHostileUnit() {
        if (getDefinition().isTracksOriginalTarget()) {
            return distanceToSpawnedNearestHostileUnit;
        } else {
            return distanceToNearestHostileUnit;
        }
    }

    @Override
    public UnitInstance<? extends UnitDefinition> getNearestHostileUnit() {
        return nearestHostileUnit;
    }

    @Override
    public float getDistanceToNearestHostileUnit() {
        return distanceToNearestHostileUnit;
    }

    @Override
    public UnitDefinition.UNIT_ALLEGIANCES getAllegiance() {
        return allegiance;
    }

    @Override
    public void setAllegiance(UnitDefinition.UNIT_ALLEGIANCES allegiance) {
        this.allegiance = allegiance;
    }
}
