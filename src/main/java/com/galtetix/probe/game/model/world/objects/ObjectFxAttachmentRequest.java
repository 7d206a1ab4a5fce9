/*
 * Wraps an object attachment definition as a placement request for an effect attachment. The
 * effect definition, location name and all-locations flag all come from the wrapped definition,
 * and after each placement the source object is told which instance was added at which node.
 */
package com.galtetix.probe.game.model.world.objects;

import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.content.world.objects.ObjectAttachmentDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.fx.FxAttachmentInstance;
import com.galtetix.util.IDString;

public class ObjectFxAttachmentRequest 
	implements PlacementRequest<
		FxAttachmentDefinition, 
		FxAttachmentInstance<? extends FxAttachmentDefinition>, 
		ObjectInstance<? extends ObjectDefinition>> {
	
	private ObjectAttachmentDefinition attachmentDefinition;
	
	public ObjectFxAttachmentRequest(ObjectAttachmentDefinition d) {
		this.attachmentDefinition = d;
	}
	
	@Override
	public FxAttachmentDefinition getPlacementDefinition() {
		// Assumes the attachment's type refers to an effect attachment definition; any other type
		// throws ClassCastException here.
		return (FxAttachmentDefinition)attachmentDefinition.getType().getReference();
	}
	
	@Override
	public boolean isUseAllMatchingLocations() {
		return attachmentDefinition.isUseAllMatchingLocations();
	}
	
	@Override
	public IDString getLocationName() {
		return attachmentDefinition.getLocationName();
	}
	
	@Override
	public void postPlacementCallback(
			FxAttachmentInstance<? extends FxAttachmentDefinition> instance, 
			ObjectInstance<? extends ObjectDefinition> source, 
			Node.LocationHandle location) {
		// Passes the node behind the location handle rather than the handle itself.
		source.definedAttachmentAddedCallback(instance, location.getNode());
	}
}
