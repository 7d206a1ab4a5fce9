/*
 * Pickup object that registers with the level's powerup records when placed. On its first
 * collision with a player unit it applies the definition's effect to that player, spawns the
 * pickup effect and schedules its own disposal for the next update.
 */
package com.galtetix.probe.game.model.world.objects;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.objects.PowerupDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;
import com.galtetix.util.IDString;

public class PowerupInstance<Def extends PowerupDefinition> extends
		ObjectInstance<Def> {
	
	private boolean used;
	
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		used = false;
	}
	
	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
	}
	
	@Override
	protected void updateInternal(float delta) {
		super.updateInternal(delta);
	}
	
	@Override
	public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level) {
		super.placeSelfInLevel(level);
		level.recordPowerup(this);
	}
	
	@Override
	public void removeSelfFromLevelInternal() {
		getLevel().unrecordPowerup(this);
		super.removeSelfFromLevelInternal();
	}
	
	/**
	 * Collisions with anything other than a player unit are ignored and leave the powerup unused.
	 */
	@Override
	protected void processCollisionEvent(CollisionEvent event) {
		if(used)
			return;
		
		if(event.getOtherObject() instanceof PlayerSlaveUnitInstance) {
			PlayerSlaveUnitInstance<?> player = 
					(PlayerSlaveUnitInstance<?>)event.getOtherObject();
			getDefinition().powerupEffect(player);
			
			setDisposeSelfOnNextUpdate(true);
			handlePlacementRequest(
					new FreeFloatingFxPlacementRequest(
							getDefinition().getPickupEffect(), 
							false, IDString.EMPTY_ID_STRING, false), this);
			// Keeps a second collision before disposal, such as another contact in the same frame,
			// from applying the effect twice.
			used = true;
		}
	}
}
