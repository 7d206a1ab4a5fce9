/*
 * A level-script step that shows a message to the player, taking the text by index from the
 * level's string table.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.probe.content.globals.StringTableDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;
import com.galtetix.util.IDString;

public class NotificationEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;

	private static final String TITLE_NOTIFICATION = "Display scenario string #%d";
	
	private int stringIndex;

	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		// The level definition's strings reference is resolved and cast to StringTableDefinition,
		// and then indexed by stringIndex. What happens for an index out of range depends on
		// getString.
		IDString string = ((StringTableDefinition) level.getDefinition().getStrings().getReference()).getString(stringIndex);
		
		level.getGame().getPlayer().displayNotification(string);
		
		return true;
	}
	
	/**
	 * Shows the numeric index, not the text, so the label is available without resolving the
	 * string table.
	 */
	@Override
	public String toString() {
		return String.format(TITLE_NOTIFICATION, stringIndex);
	}

}
