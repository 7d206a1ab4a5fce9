/*
 * A level-script step that ends a won level by asking the game to quit to the main menu.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

public class LevelWinEvent extends LevelEvent {
	private static final String TITLE_LEVEL_WIN = "Level win";

	private static final long serialVersionUID = 1L;

	/**
	 * The request goes through the game object reached from the level. The thread and scaleStep
	 * arguments are not used, and the method returns true.
	 */
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		level.getGame().requestQuitToMainMenu();
		
		return true;
	}
	
	@Override
	public String toString() {
		return TITLE_LEVEL_WIN;
	}

}
