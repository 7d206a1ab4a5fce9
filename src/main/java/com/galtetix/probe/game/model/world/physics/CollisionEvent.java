/*
 * Holds one contact as seen by one of the two touching objects: the other object, both collision
 * objects, the contact point, the normal and the relative velocities. It also holds four
 * orientation frames built at construction. Every input vector is copied, and each getter writes
 * into a vector or transform the caller supplies, so no mutable state is shared with callers.
 */
package com.galtetix.probe.game.model.world.physics;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;

import javax.vecmath.Vector3f;

/**
 * This is a struct that contains basic data needed to process collision events.
 * Enough data events should be sent out that "other" can determine ALL of its
 * interactions immediately.
 */
public class CollisionEvent {

    /**
     * The receiving object's own collision object. otherCollObject is the one it touched, and
     * ProjectileInstance compares that against a unit's bullet-hell body.
     */
    private final CollisionObject myCollObject;
    private final CollisionObject otherCollObject;
    private final ObjectInstance<? extends ObjectDefinition> otherObject;
    /**
     * All four transforms have their origin at the contact point and differ only in orientation.
     */
    private final ExTransform incidentLocation;
    private final ExTransform negativeIncidentLocation;
    private final ExTransform normalLocation;
    private final ExTransform reflectionLocation;
    private final Vector3f pos;
    private final Vector3f normal;
    private final Vector3f linearVelocityDifference;
    private final Vector3f angularVelocityDifference;

    /**
     * @param otherObject
     * @param myCollObject
     * @param otherCollObject
     * @param positionWorld
     * @param linearVelocity
     * @param angularVelocity
     * @param normal
     * @param linearVelocityDifference
     * @param angularVelocityDifference
     */
    public CollisionEvent(
            ObjectInstance<? extends ObjectDefinition> otherObject,
            CollisionObject myCollObject,
            CollisionObject otherCollObject,
            Vector3f positionWorld,
            Vector3f linearVelocity,
            Vector3f angularVelocity,
            Vector3f normal,
            Vector3f linearVelocityDifference,
            Vector3f angularVelocityDifference) {
        this.otherObject = otherObject;
        this.myCollObject = myCollObject;
        this.otherCollObject = otherCollObject;
        // The copies keep the event independent of the pooled scratch vectors the dispatcher
        // reuses and releases after construction.
        this.pos = new Vector3f(positionWorld);
        this.normal = new Vector3f(normal);
        this.linearVelocityDifference = new Vector3f(linearVelocityDifference);
        this.angularVelocityDifference = new Vector3f(angularVelocityDifference);
        this.incidentLocation = new ExTransform();
        incidentLocation.origin.set(pos);
        // The incident frame is oriented by GeomUtil.getArbitraryRotationToForwards toward the
        // velocity passed in, which is the receiving object's own linear velocity.
        GeomUtil.getArbitraryRotationToForwards(linearVelocity, incidentLocation.basis);
        this.negativeIncidentLocation = new ExTransform();
        negativeIncidentLocation.set(
                incidentLocation);
        // Negating the basis reverses all three axes of the incident frame.
        negativeIncidentLocation.basis.negate();
        this.normalLocation = new ExTransform();
        normalLocation.origin.set(pos);
        GeomUtil.getArbitraryRotationToForwards(
                normal,
                normalLocation.basis);
        Vector3f tempRefl = ObjectPool.get(Vector3f.class).get();
        this.reflectionLocation = new ExTransform();
        reflectionLocation.origin.set(pos);
        tempRefl.set(normal);
        // Computes the reflected velocity r = v - 2(n·v)n. For v=(1,-1,0) and n=(0,1,0), n·v=-1,
        // so r = 2n + v = (1,1,0).
        tempRefl.scaleAdd(
                -2 * normal.dot(linearVelocity),
                linearVelocity);
        GeomUtil.getArbitraryRotationToForwards(
                tempRefl,
                reflectionLocation.basis);
        // The pooled scratch vector is returned once the reflection frame has been built from it.
        ObjectPool.get(Vector3f.class).release(tempRefl);
    }

    public ObjectInstance<? extends ObjectDefinition> getOtherObject() {
        return otherObject;
    }
    
    public CollisionObject getMyCollObject() {
		return myCollObject;
	}
    
    public CollisionObject getOtherCollObject() {
		return otherCollObject;
	}
    
    public void getPos(Vector3f v) {
        v.set(pos);
    }
    
    public float getEuclideanDistanceSquared(Vector3f other) {
        return GeomUtil.euclideanDistanceSquared(
                other,
                pos);
    }
    
    /**
     * Delegates to the placeable, measuring the squared distance from the contact point.
     */
    public float getEuclideanDistanceSquared(PlaceableInstance<? extends PlaceableDefinition> other) {
        return other.getEuclideanDistanceSquared(pos);
    }

    public void getNormal(Vector3f v) {
        v.set(normal);
    }

    public void getLinearVelocityDifference(Vector3f v) {
        v.set(linearVelocityDifference);
    }

    public void getAngularVelocityDifference(Vector3f v) {
        v.set(angularVelocityDifference);
    }

    public void getIncident(ExTransform dest) {
        dest.set(incidentLocation);
    }

    public void getNegativeIncident(ExTransform dest) {
        dest.set(negativeIncidentLocation);
    }

    public void getNormal(ExTransform dest) {
        dest.set(normalLocation);
    }

    public void getReflection(ExTransform dest) {
        dest.set(reflectionLocation);
    }
}
