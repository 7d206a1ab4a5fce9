/*
 * A level-script step that switches another event thread on or off. It finds the thread by its
 * IDString name and sets its active flag.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;
import com.galtetix.util.IDString;

public class ActivateThreadEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;

	private static final String TITLE_ACTIVE = "Activate thread \"%s\"";
	private static final String TITLE_INACTIVE = "Deactivate thread \"%s\"";
	
	@EditorFieldName("target thread name")
	private IDString targetThread;
	
	@EditorFieldName("activate (true) or deactivate (false")
	private boolean active;

	/**
	 * The name is resolved through level.getEventThread. When no thread is found, the lookup
	 * yields null, nothing changes, and the method still returns true.
	 */
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		LevelEventThread<? extends LevelEventThreadDefinition> t = level.getEventThread(targetThread);
		if (t != null) {
			t.setActive(active);
		}
		
		return true;
	}
	
	/**
	 * The label is chosen by the flag: true gives "Activate thread …" and false gives "Deactivate
	 * thread …".
	 */
	@Override
	public String toString() {
		return String.format(active ? TITLE_ACTIVE : TITLE_INACTIVE, targetThread);
	}

}
