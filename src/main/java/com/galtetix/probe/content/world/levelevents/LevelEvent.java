/*
 * Abstract base for one step in a level script: each subclass acts on the running level in event()
 * and must supply its own toString label.
 */
package com.galtetix.probe.content.world.levelevents;

import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

public abstract class LevelEvent extends ContentDefinition {
	private static final long serialVersionUID = 1L;

	/**
	 * Receives the level instance, the thread running this step, and a scaleStep value.
	 */
	public abstract boolean event(LevelInstance<? extends LevelDefinition> level, LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep);
	
	@Override
	public abstract String toString();
}
