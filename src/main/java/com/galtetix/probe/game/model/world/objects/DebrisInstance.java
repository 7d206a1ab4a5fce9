/*
 * Short-lived object that adds up its age on each update and marks itself as garbage once that age
 * passes the definition's disposal time. It registers itself with the level's debris records on
 * placement, unregisters on removal, and ignores collisions.
 */
package com.galtetix.probe.game.model.world.objects;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.objects.DebrisDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;

public class DebrisInstance<Def extends DebrisDefinition> extends
		ObjectInstance<Def> {
	
	private float timer;
	
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		timer = 0;
	}
	
	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
		timer = 0;
	}
	
	@Override
	protected void updateInternal(float delta) {
		super.updateInternal(delta);
		timer += delta;
		
		// Strictly greater, so a disposal time of 0 ends the object on the first update with a
		// positive delta.
		if(timer > getDefinition().getDisposalTime()) {
			setInstanceStateGarbage(true);
		}
	}
	
	@Override
	public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level) {
		super.placeSelfInLevel(level);
		level.recordDebris(this);
	}
	
	@Override
	public void removeSelfFromLevelInternal() {
		// Unregisters before the superclass removal, the reverse of the order used in
		// placeSelfInLevel.
		getLevel().unrecordDebris(this);
		super.removeSelfFromLevelInternal();
	}
	
	@Override
	protected void processCollisionEvent(CollisionEvent event) {
	}
}
