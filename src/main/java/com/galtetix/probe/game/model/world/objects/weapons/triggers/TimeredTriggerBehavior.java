package com.galtetix.probe.game.model.world.objects.weapons.triggers;

import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TimeredTriggerBehaviorDefinition;
import com.galtetix.probe.game.model.world.objects.weapons.GunParametersInstance;

/**
 * A behavior to implement a timered behavior to the trigger. 
 */
public class TimeredTriggerBehavior<Def extends TimeredTriggerBehaviorDefinition> extends TriggerBehavior<Def> {

	/**
	 * True while this behavior adds its trigger state, between start and end time.
	 */
	private boolean used;
	
	@Override
	public void updateInternal(float delta) {
		super.updateInternal(delta);
		// Starts adding its state when activeTime reaches start time and removes itself from the
		// owner at end time. A large delta can trigger both in one update.
		if (!used && activeTime >= getDefinition().getStartTime()) {
			used = true;
		} 
		if (used && activeTime >= getDefinition().getEndTime()) {
			owner.removeTriggerBehavior(this);
			used = false;
		} 
	}
	
	@Override
	public void setOwnerPointers(GunParametersInstance<? extends GunParametersDefinition> owner) {
		super.setOwnerPointers(owner);
		// Reassigning an owner clears the flag so the start time applies again for the new owner.
		used = false;
	}
	
	@Override
	public float getDesiredTriggerState(float currentState) {
		// Adds this behavior's offset to the state passed in, so behaviors can be chained.
		return used ? currentState + getDefinition().getTriggerState() : currentState;
	}
	
}
