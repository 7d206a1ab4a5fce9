/*
 * Supplies the editor-set half of a PlacementRequest: the location name on the spawning object,
 * and whether to place one instance per matching location or only one at the first location found.
 * Subclasses fix the placeable definition type, its instance type and the Source type.
 */
package com.galtetix.probe.content.world;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.util.IDString;

public abstract class PlacementRequestDefinition
	<Def extends PlaceableDefinition, Ins extends PlaceableInstance<? extends Def>, Source>
	extends ContentDefinition implements PlacementRequest<Def, Ins, Source>
{
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("location name")
	@EditorFieldToolTip("the location name on the spawning object to use")
	private IDString location;
	
	@EditorFieldName("use all matching locations")
	@EditorFieldToolTip("true places one instance per matching location. false uses the first found location.")
	private boolean useAllMatchingLocations;
	
	@Override
	public boolean isUseAllMatchingLocations() { return useAllMatchingLocations; }
	@Override
	public IDString getLocationName() { return location; }
}
