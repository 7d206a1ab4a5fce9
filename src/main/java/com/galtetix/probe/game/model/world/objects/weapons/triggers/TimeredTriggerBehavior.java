package com.galtetix.probe.game.model.world.objects.weapons.triggers;

import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TimeredTriggerBehaviorDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TriggerBehaviorDefinition;
import com.galtetix.probe.game.model.world.objects.weapons.GunParametersInstance;

/**
 * A behavior to implement a timered behavior to the trigger. 
 */
public class TimeredTriggerBehavior<Def extends TimeredTriggerBehaviorDefinition> extends TriggerBehavior<Def> {

	/**
	 * True while the spawned behavior is on the owner, between start and end time.
	 */
	private boolean used;
	private TriggerBehavior spawned;
	
	@Override
	public void updateInternal(float delta) {
		super.updateInternal(delta);
		// Spawns when activeTime reaches start time and removes at end time. A large delta can
		// trigger both in one update.
		if (!used && activeTime >= getDefinition().getStartTime()) {
			spawned = owner.addTriggerBehavior((TriggerBehaviorDefinition) getDefinition());
			used = true;
		} 
		if (used && activeTime >= getDefinition().getEndTime()) {
			owner.removeTriggerBehavior(spawned);
			used = false;
		} 
	}
	
	@Override
	public void setOwnerPointers(GunParametersInstance<? extends GunParametersDefinition> owner) {
		if (used) {
			this.owner.removeTriggerBehavior(spawned);
			spawned = null;
		}
		super.setOwnerPointers(owner);
		// Reassigning an owner clears the flag so the spawn happens again for the new owner.
		used = false;
	}
	
	@Override
	public float getDesiredTriggerState(float currentState) {
		// Adds this behavior's offset to the state passed in, so behaviors can be chained.
		return currentState + getDefinition().getTriggerState();
	}
	
}
