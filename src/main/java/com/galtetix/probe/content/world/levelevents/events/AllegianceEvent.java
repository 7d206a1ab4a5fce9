/*
 * A level-script step that changes whether allegiance a is hostile to allegiance b by calling
 * level.setHostile. Its fields carry no editor annotations.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

public class AllegianceEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;
	
	private static final String LABEL_NONHOSTILE = "Unmake %s hostile to %s";
	private static final String LABEL_HOSTILE = "Make %s hostile to %s";
	
	private UnitDefinition.UNIT_ALLEGIANCES a;
	private UnitDefinition.UNIT_ALLEGIANCES b;
	private boolean hostile;

	/**
	 * Passes a, b and the hostile flag unchanged to the level and always returns true. Any
	 * symmetry between the two allegiances is left to setHostile.
	 */
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		level.setHostile(a, b, hostile);
		
		return true;
	}
	
	/**
	 * With hostile true the label reads "Make a hostile to b"; otherwise it reads "Unmake a
	 * hostile to b".
	 */
	@Override
	public String toString() {
		return hostile ? String.format(LABEL_HOSTILE, a, b) : String.format(LABEL_NONHOSTILE, a, b);
	}

}
