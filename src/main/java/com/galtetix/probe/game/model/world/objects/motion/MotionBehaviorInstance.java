package com.galtetix.probe.game.model.world.objects.motion;

import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehaviorDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;

import javax.vecmath.Vector3f;

/**
 * Base for motion behaviors attached to an object. activeTime counts delta units since the
 * behavior was last given owner pointers.
 */
public abstract class MotionBehaviorInstance<Def extends MotionBehaviorDefinition> extends
        ContentInstance<Def> {

    protected float activeTime;
    protected ObjectInstance<? extends ObjectDefinition> owner;
    protected Vector3f targetVelocityPointer;

    @Override
    protected void updateInternal(float delta) {
        activeTime += delta;
    }

    /**
     * Used by other entities (generally ObjectInstances) to point motions to themselves and to the
     * object they target for the purpose of constructing its local reference frames, velocities,
     * etc.
     */
    public void setOwnerPointers(ObjectInstance<? extends ObjectDefinition> newOwner,
            Vector3f newTargetVelocityPointer) {
        owner = newOwner;
        targetVelocityPointer = newTargetVelocityPointer;

        // Re-pointing restarts the clock, so time-based definitions start again from zero for the
        // new owner.
        activeTime = 0;
    }

    public ObjectInstance<? extends ObjectDefinition> getOwner() {
        return owner;
    }
}
