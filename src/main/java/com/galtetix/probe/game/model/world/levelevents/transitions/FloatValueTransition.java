/*
 * Blends a level's named exported float from its value at setLevel time to the definition's new
 * value over the transition time.
 */
package com.galtetix.probe.game.model.world.levelevents.transitions;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.FloatValueTransitionDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.util.MiscUtil;

public class FloatValueTransition<Def extends FloatValueTransitionDefinition>
		extends TransitionInstance<Def> {
	
	private float orig;

	@Override
	protected void recordOriginalState(LevelInstance<? extends LevelDefinition> level) {
		// Read only once, so any change another writer makes to this value during the transition
		// is overwritten on the next update.
		orig = level.getExportFloat(getDefinition().getValueName());
	}

	@Override
	protected void applyTransition(float amt) {
		getLevel().setExportFloat(
				getDefinition().getValueName(),
				MiscUtil.lerp(orig, getDefinition().getNewValue(), amt));
	}
}
