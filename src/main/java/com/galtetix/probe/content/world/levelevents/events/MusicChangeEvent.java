/*
 * A level-script step that replaces the level's music with the sound its reference points to. The
 * reference is also registered as a required external reference, so the sound is gathered along
 * with the thread's other references.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.res.sfx.SoundIntroOutroDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

import java.util.List;

public class MusicChangeEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;

	private static final String TITLE_CHANGE_MUSIC = "Change music to %s"; 
	
	@EditorFieldDescription("an empty reference stops music")
	@EditorExternalReferenceType(SoundIntroOutroDefinition.class)
	private ExternalReference<SoundIntroOutroDefinition> music;
	
	/**
	 * The referenced object is passed straight to level.setMusic with no check, so how an unset
	 * reference is handled depends on getReference and setMusic.
	 */
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		level.setMusic(music.getReference());
		return true;
	}

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		
		references.add(music);
	}
	
	/**
	 * The label formats the ExternalReference object itself, not the resolved sound, so its text
	 * depends on ExternalReference.toString.
	 */
	@Override
	public String toString() {
		return String.format(TITLE_CHANGE_MUSIC, music);
	}

}
