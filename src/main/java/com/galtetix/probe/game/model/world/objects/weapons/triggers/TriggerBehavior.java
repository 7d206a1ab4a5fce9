package com.galtetix.probe.game.model.world.objects.weapons.triggers;

import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TriggerBehaviorDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.objects.weapons.GunParametersInstance;

/**
 * This type of behavior causes the trigger to do something. It accumulates the
 * time it has been active and can change the desired trigger state of its
 * owning gun parameters.
 */
public abstract class TriggerBehavior<Def extends TriggerBehaviorDefinition> extends
		ContentInstance<Def> {

	/**
	 * Seconds accumulated from zero across updates. It is never reset here.
	 */
	protected float activeTime;
	protected GunParametersInstance<? extends GunParametersDefinition> owner;

	@Override
	/**
	 * Increase activeTime.
	 */
	protected void updateInternal(float delta) {
		// Subclasses compare activeTime against their thresholds after calling this.
		activeTime += delta;
	}
	
	/**
	 * Lets us know who owns us.
	 * @param owner
	 */
	public void setOwnerPointers(GunParametersInstance<? extends GunParametersDefinition> owner) {
		// The owner is needed by subclasses to add and remove behaviors on it.
		this.owner = owner;
	}
	
	/**
	 * This allows the trigger behavior to change the currently desired trigger state.
	 * @param currentState
	 * @return
	 */
	public abstract float getDesiredTriggerState(float currentState);
	
}
