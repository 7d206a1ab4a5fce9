/*
 * Base for timed transitions: each update adds delta to the elapsed time, turns it into a fraction
 * of the definition's transition time and passes it to applyTransition. setLevel must come before
 * the first update, since it stores the level and has the subclass capture the starting state.
 */
package com.galtetix.probe.game.model.world.levelevents.transitions;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.TransitionDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.util.MiscUtil;

public abstract class TransitionInstance<Def extends TransitionDefinition> extends
		ContentInstance<Def> {
	
	private LevelInstance<? extends LevelDefinition> level;
	private float activeTime;
	
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		activeTime = 0;
		level = null;
	}
	
	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
		activeTime = 0;
		level = null;
	}
	
	@Override
	protected void updateInternal(float delta) {
		activeTime += delta;
		float transitionTime = getDefinition().getTransitionTime();
		
		// Marked as garbage before applying, but the apply below still runs in this update, so the
		// final step lands: with time 2 and 2.1 elapsed, 1.05 clamps to 1.
		if(activeTime >= transitionTime)
			setInstanceStateGarbage(true);
		
		applyTransition(
				transitionTime == 0 ?
						1f :
						MiscUtil.clamp(activeTime / 
								getDefinition().getTransitionTime(), 0f, 1f));
	}
	
	public void setLevel(LevelInstance<? extends LevelDefinition> level) {
		this.level = level;
		recordOriginalState(level);
	}
	
	protected LevelInstance<? extends LevelDefinition> getLevel() {
		return level;
	}
	
	protected abstract void recordOriginalState(
			LevelInstance<? extends LevelDefinition> level);
	
	protected abstract void applyTransition(float amt);
}
