/*
 * Defines a visual-effects sequence as an array of timed events, each holding its own spawner
 * parts. External-reference collection walks down through every event to its parts. The runtime
 * type paired with this definition is FxSequenceInstance.
 */
package com.galtetix.probe.content.world.fx;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.fx.sequence.FxSequenceEvent;
import com.galtetix.probe.game.model.world.fx.FxSequenceInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTypeName("VFX Sequence")
@EditorTypeDescription("special location names: \"incident\", \"negative incident\", \"normal\", \"reflection\", [empty] for root node")
@EditorTopLevelType
public class FxSequenceDefinition extends FxAttachmentDefinition
{
	/**
	 * Named constants for four of the special location names listed in the type description. The
	 * root node is chosen by an empty name instead.
	 */
	public static final IDString LOCATION_NAME_INCIDENT = new IDString("incident");
	public static final IDString LOCATION_NAME_NEGATIVE_INCIDENT = new IDString("negative incident");
	public static final IDString LOCATION_NAME_NORMAL = new IDString("normal");
	public static final IDString LOCATION_NAME_REFLECTION = new IDString("reflection");
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("events")
	private FxSequenceEvent[] fxSequenceEvents;
	
	public FxSequenceEvent[] getEvents() { return fxSequenceEvents; }
	public void setEvents(FxSequenceEvent[] events) { this.fxSequenceEvents = events; }
	
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references)
	{
		super.addRequiredExternalReferencesToList(references);
		// After the parent's references, each event adds its parts' references, in event array
		// order.
		for(FxSequenceEvent e : fxSequenceEvents) { e.addRequiredExternalReferencesToList(references); }
	}

	/**
	 * FxSequenceInstance.class is raw, so the raw Class cast lets it satisfy the wildcard return
	 * type.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends FxSequenceInstance<? extends FxSequenceDefinition>> getInstanceClass() {
		return (Class) FxSequenceInstance.class;
	}
}
