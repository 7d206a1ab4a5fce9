/*
 * A level-script step that hands its configured transition to the level through addTransition and
 * then returns true.
 */
package com.galtetix.probe.content.world.levelevents;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.TransitionDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

import java.util.List;

public class TransitionEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;

	private static final String TITLE_TRANSITION = "Transition: %s";
	
	@EditorFieldName("transition")
	private TransitionDefinition transitionDefinition;
	
	/**
	 * The level receives the definition itself. The thread and scaleStep arguments are not used.
	 */
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level, LevelEventThread<? extends LevelEventThreadDefinition> thread,
			float scaleStep) {
		
		level.addTransition(transitionDefinition);
		
		return true;
	}
	
	/**
	 * The transition definition contributes its own references after the superclass's, so anything
	 * the transition needs is gathered with this event.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		transitionDefinition.addRequiredExternalReferencesToList(references);
	}
	
	/**
	 * The text comes from the transition's toString; String.format renders a null transition as
	 * "null".
	 */
	@Override
	public String toString() {
		return String.format(TITLE_TRANSITION, transitionDefinition);
	}

}
