/*
 * A level-script step that halts or restarts the level's music by passing its flag to
 * level.setMusicHalted.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

public class MusicHaltEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;

	private static final String TITLE_HALT_MUSIC = "Halt music";
	private static final String TITLE_RESTART_MUSIC = "Restart music";
	
	/**
	 * Defaults to true, so a newly created event halts the music until it is set to false.
	 */
	@EditorFieldName("halt (true) or restart (false)")
	private boolean halted = true;
	
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		level.setMusicHalted(halted);
		return true;
	}
	
	/**
	 * The label follows the same flag: true gives "Halt music" and false gives "Restart music".
	 */
	@Override
	public String toString() {
		return halted ? TITLE_HALT_MUSIC : TITLE_RESTART_MUSIC;
	}

}
