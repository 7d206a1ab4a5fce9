/*
 * A level-script step that brings a chain into the level. It resolves the chain reference, obtains
 * a content instance for the current game, and has that instance place itself in the level. It
 * also adds the chain reference to the required references so it is gathered with the thread's.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;

import java.util.List;

public class ChainSpawnEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;
	
	@EditorExternalReferenceType(ChainDefinition.class)
	@EditorFieldName("chain")
	private ExternalReference<ChainDefinition> chain;

	/**
	 * getContentInstance is called each time the event fires.
	 */
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		// getContentInstance returns a broader type, so the result is cast to
		// ChainInstance<ChainDefinition>. The warning is suppressed because generic types are
		// erased at runtime and the cast cannot be checked.
		@SuppressWarnings("unchecked")
		ChainInstance<ChainDefinition> chainInst =
				(ChainInstance<ChainDefinition>) chain.getReference().getContentInstance(level.getGame());
		
		// Placement is delegated to the chain instance, which receives the level it should enter.
		chainInst.placeSelfInLevel(level);
		
		return true;
	}

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		
		references.add(chain);
	}
	
	@Override
	public String toString() {
		return null;
	}

}
