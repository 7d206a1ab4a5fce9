package com.galtetix.probe.game.model.world.objects.weapons;

/**
 * This represents a gun's trigger.
 */
public interface Trigger {

    /**
     * Called when firing begins. It is paired with releaseTrigger.
     */
    public void pullTrigger();

    public void releaseTrigger();

}
