package com.galtetix.probe.game.model.world.objects.motion;

import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.motion.TimeredMotionBehaviorDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;

import javax.vecmath.Vector3f;

public class TimeredMotionBehavior<Def extends TimeredMotionBehaviorDefinition> extends
        MotionBehaviorInstance<Def> {

    /**
     * used is true once the behavior has been spawned. It gates the one-time start; spawned is
     * non-null while the spawned behavior is live and gates the removal.
     */
    private boolean used = false;
    private MotionBehaviorInstance spawned;

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        // Start and end times are read through the owner on each update, so they can differ per
        // object.
        if (!used && activeTime >= getDefinition().getStartTime().get(owner)) {
            spawned = owner.addMotionBehavior(getDefinition().getBehaviorReference().getMotion());
            used = true;
        }

        // used never resets after removal, so the behavior is spawned only once per
        // attachment.
        if (spawned != null && activeTime >= getDefinition().getEndTime().get(owner)
                && getDefinition().isGetsRemoved()) {
            removeSpawned();
        }
    }

    @Override
    public void setOwnerPointers(ObjectInstance<? extends ObjectDefinition> newOwner,
            Vector3f newTargetVelocityPointer) {
        if (spawned != null) {
            removeSpawned();
        }
        super.setOwnerPointers(newOwner, newTargetVelocityPointer);
        // Reattaching lets the behavior spawn again from time zero.
        used = false;
    }

    private void removeSpawned() {
        owner.removeMotionBehavior(spawned);
        spawned.setDefinition(null);
        spawned = null;
    }
}
