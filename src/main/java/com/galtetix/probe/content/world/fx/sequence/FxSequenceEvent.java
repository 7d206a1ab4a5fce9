/*
 * Holds one timed step of an effects sequence: a delay and a duration, both in seconds and kept at
 * zero or above by the editor, plus the spawner parts it contains. Gathering external references
 * forwards to each part in array order after the parent's own references.
 */
package com.galtetix.probe.content.world.fx.sequence;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;

import java.util.List;

public class FxSequenceEvent extends ContentDefinition
{
	private static final long serialVersionUID = 1L;
	private static final String FORMAT_STRING = "(delay %fs) - %fs";
	
	@EditorFieldName("duration (seconds)")
	@EditorFieldNumericValue(min = 0)
	private float duration;
	
	@EditorFieldName("delay (seconds)")
	@EditorFieldNumericValue(min = 0)
	private float delay;
	
	@EditorFieldName("parts")
	private FxSequenceEventSpawner[] fxSequenceEventSpawners;

	public float getDuration() { return duration; }
	public float getDelay() { return delay; }
	public FxSequenceEventSpawner[] getParts() { return fxSequenceEventSpawners; }

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references)
	{
		super.addRequiredExternalReferencesToList(references);
		for(FxSequenceEventSpawner e : fxSequenceEventSpawners) { e.addRequiredExternalReferencesToList(references); }
	}

	@Override
	public String toString()
	{
		// Both values print with six decimals, so a delay of 0.5 and a duration of 2 give "(delay
		// 0.500000s) - 2.000000s".
		return String.format(FORMAT_STRING, delay, duration);
	}
}
