/*
 * World object whose only behaviour beyond the base object is registering with the level's scenery
 * records on placement and unregistering on removal; it ignores collisions.
 */
package com.galtetix.probe.game.model.world.objects;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.objects.SceneryDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;

public class SceneryInstance<Def extends SceneryDefinition> extends
		ObjectInstance<Def> {
	
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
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
		level.recordScenery(this);
	}
	
	@Override
	public void removeSelfFromLevelInternal() {
		// Unregisters before the superclass removal, the reverse of the order used in
		// placeSelfInLevel.
		getLevel().unrecordScenery(this);
		super.removeSelfFromLevelInternal();
	}
	
	@Override
	protected void processCollisionEvent(CollisionEvent event) {
	}
}
