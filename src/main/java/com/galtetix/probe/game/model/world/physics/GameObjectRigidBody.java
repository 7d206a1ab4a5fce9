package com.galtetix.probe.game.model.world.physics;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.MotionState;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;

import javax.vecmath.Vector3f;

/**
 * A Game Object's Rigid body will always have an ObjectInstance as a user
 * pointer. This class makes interaction with this more convenient.
 */
public class GameObjectRigidBody extends RigidBody {

    /**
     * The construction mass, kept so getMass returns it directly.
     */
    private float mass;

    /**
     * Delegates to superclass.
     * <p>
     * @param mass
     * @param motionState
     * @param collisionShape
     * @param localInertia
     */
    public GameObjectRigidBody(float mass, MotionState motionState,
            CollisionShape collisionShape, Vector3f localInertia) {
        super(mass, motionState, collisionShape, localInertia);
        this.mass = mass;
    }

    @Override
    public void setUserPointer(Object userObjectPointer) {
        // A null argument also fails this check, so a user pointer can never be cleared through
        // this method.
        if (!(userObjectPointer instanceof ObjectInstance)) {
            throw new IllegalArgumentException();
        }
        super.setUserPointer(userObjectPointer);
    }

    /**
     * For GameObjectRigidBody, the user pointer is an ObjectInstance.
     * <p>
     * @return
     */
    @Override
    public ObjectInstance<? extends ObjectDefinition> getUserPointer() {
        // The cast relies on setUserPointer accepting only ObjectInstances.
        return (ObjectInstance<? extends ObjectDefinition>) super.getUserPointer();
    }

    public float getMass() {
        return mass;
    }
}
