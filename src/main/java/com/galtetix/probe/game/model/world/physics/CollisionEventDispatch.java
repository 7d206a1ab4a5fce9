/*
 * A JBullet contact callback that turns each new contact point into two CollisionEvents, one
 * queued on each touching ObjectInstance. Each event describes the contact from its receiver's
 * point of view. The callback casts the user pointer of every collision object it receives to
 * ObjectInstance.
 */
package com.galtetix.probe.game.model.world.physics;

import com.bulletphysics.ContactAddedCallback;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.narrowphase.ManifoldPoint;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;

import javax.vecmath.Vector3f;

public class CollisionEventDispatch extends ContactAddedCallback {

    /**
     * Handles object collision during a physics update step, and enqueues
     * CollisionEvents into the colliding ObjectInstances.
     * <p>
     * @param cp
     * @param colObj0
     * @param partId0
     * @param index0
     * @param colObj1
     * @param partId1
     * @param index1
     * @return
     */
    @Override
    public boolean contactAdded(ManifoldPoint cp, CollisionObject colObj0,
            int partId0, int index0, CollisionObject colObj1, int partId1, int index1) {
        Game.assertNonNull(colObj0.getUserPointer());
        Game.assertNonNull(colObj1.getInternalType());
        ObjectInstance<? extends ObjectDefinition> obj0 = (ObjectInstance<? extends ObjectDefinition>) colObj0.getUserPointer();
        ObjectInstance<? extends ObjectDefinition> obj1 = (ObjectInstance<? extends ObjectDefinition>) colObj1.getUserPointer();
        // Generate two events: one for object 1 by 2 and one for object 2 by 1.
        Vector3f tempLin = ObjectPool.get(Vector3f.class).get();
        Vector3f tempAng = ObjectPool.get(Vector3f.class).get();
        Vector3f linearVelocityDiff = ObjectPool.get(Vector3f.class).get();
        Vector3f angularVelocityDiff = ObjectPool.get(Vector3f.class).get();

        // For obj0, the relative velocities are obj1's minus obj0's. For example, obj0 moving at
        // (2,0,0) toward a resting obj1 gives a linearVelocityDiff of (-2,0,0).
        obj1.getPhysicsInstance().getLinearVelocity(linearVelocityDiff);
        obj0.getPhysicsInstance().getLinearVelocity(tempLin);
        linearVelocityDiff.sub(tempLin);
        obj1.getPhysicsInstance().getAngularVelocity(angularVelocityDiff);
        obj0.getPhysicsInstance().getAngularVelocity(tempAng);
        angularVelocityDiff.sub(tempAng);
        // Each event receives its receiver's own velocities, which CollisionEvent uses to orient
        // the incident and reflection frames.
        obj0.getPhysicsInstance().getLinearVelocity(tempLin);
        obj0.getPhysicsInstance().getAngularVelocity(tempAng);
        obj0.addCollisionEvent(new CollisionEvent(
                obj1,
                colObj0,
                colObj1,
                cp.positionWorldOnB,
                tempLin,
                tempAng,
                cp.normalWorldOnB,
                linearVelocityDiff,
                angularVelocityDiff));
        // Negating the differences gives obj1's view, (2,0,0) in the example above. The contact
        // position and normal are passed unchanged to both events.
        angularVelocityDiff.scale(-1);
        linearVelocityDiff.scale(-1);
        obj1.getPhysicsInstance().getLinearVelocity(tempLin);
        obj1.getPhysicsInstance().getAngularVelocity(tempAng);
        obj1.addCollisionEvent(new CollisionEvent(
                obj0,
                colObj1,
                colObj0,
                cp.positionWorldOnB,
                tempLin,
                tempAng,
                cp.normalWorldOnB,
                linearVelocityDiff,
                angularVelocityDiff));
        ObjectPool.get(Vector3f.class).release(tempLin);
        ObjectPool.get(Vector3f.class).release(tempAng);
        ObjectPool.get(Vector3f.class).release(linearVelocityDiff);
        ObjectPool.get(Vector3f.class).release(angularVelocityDiff);
        return false;
    }
}
