/*
 * Describes one named sequence of LevelEvents, together with whether it starts active and whether
 * it loops. The defaults are active and not looping. getInstanceClass pairs it with
 * LevelEventThread at runtime. Other events find a thread by the name stored here;
 * ActivateThreadEvent, for example, looks threads up by name. All fields have public setters, so
 * the definition is mutable after it is built.
 */
package com.galtetix.probe.content.world.levelevents;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;
import com.galtetix.util.IDString;

import java.util.List;

public class LevelEventThreadDefinition extends InstantiableDefinition {
	private static final long serialVersionUID = 1L;

	@EditorFieldName("thread name")
	private IDString name;
	
	@EditorFieldName("initially active?")
	private boolean initiallyActive = true;
	
	@EditorFieldName("looping?")
	private boolean looping = false;
	
	/**
	 * Ordered steps of the thread. The array is returned and stored as is, with no copy.
	 */
	@EditorFieldName("events")
	private LevelEvent[] events;
	
	@Override
	public IDString getName() {
		return this.name;
	}
	
	public void setName(IDString s) {
		this.name = s;
	}

	public LevelEvent[] getEvents() {
		return events;
	}

	public void setEvents(LevelEvent[] events) {
		this.events = events;
	}

	public boolean isInitiallyActive() {
		return initiallyActive;
	}

	public void setInitiallyActive(boolean initiallyActive) {
		this.initiallyActive = initiallyActive;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * Besides the superclass's references, every event in the array adds its own. This is how
	 * references held by individual steps, such as ChainSpawnEvent's chain or MusicChangeEvent's
	 * music, reach the list.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		
		for (LevelEvent event : events) {
			event.addRequiredExternalReferencesToList(references);
		}
	}

	/**
	 * The raw Class cast is needed because a class literal cannot express the generic wildcard
	 * type.
	 */
	@Override
	public Class<? extends LevelEventThread<? extends LevelEventThreadDefinition>> getInstanceClass() {
		return (Class) LevelEventThread.class;
	}

}
