/*
 * Describes one effect attached to an object: a referenced FX attachment type, the named location
 * where it is placed, and named values for scale and color change. ObjectDefinition holds an array
 * of these and forwards reference collection to each one.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.util.IDString;

import java.util.List;

public class ObjectAttachmentDefinition extends ContentDefinition {

	// +++++ Static members +++++

	private static final long	serialVersionUID	= 1L;

	// +++++ Properties +++++

	@EditorFieldName("type")
	@EditorExternalReferenceType(FxAttachmentDefinition.class)
	private ExternalReference<FxAttachmentDefinition> type;

	@EditorFieldName("location name")
	private IDString locationName;

	@EditorFieldName("use all matching locations")
	private boolean useAllMatchingLocations;

	@EditorFieldName("scale")
	private IDString scaleFunction;

	@EditorFieldName("change color")
	private IDString changeColor;

	// +++++ Methods +++++

	public ExternalReference<FxAttachmentDefinition> getType() {
		return type;
	}

	public IDString getLocationName() {
		return locationName;
	}

	public boolean isUseAllMatchingLocations() {
		return useAllMatchingLocations;
	}

	public IDString getScaleFunction() {
		return scaleFunction;
	}

	public IDString getChangeColor() {
		return changeColor;
	}

	/**
	 * Dereferences type, so a definition with no type set throws NullPointerException here.
	 */
	@Override
	public String toString() {
		return type.toString();
	}

	/**
	 * Adds the FX type after the inherited references, so the attachment's effect is gathered
	 * together with its owner's other dependencies.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> list) {
		super.addRequiredExternalReferencesToList(list);
		list.add(type);
	}
}
