/*
 * Describes one placement: the definition to instantiate, the named location or locations to use,
 * and a callback run with each new instance.
 */
package com.galtetix.probe.game.model.world;

import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.util.IDString;

public interface PlacementRequest<
		Def extends PlaceableDefinition,
		Ins extends PlaceableInstance<? extends Def>,
		Source >
{
	public Def getPlacementDefinition();

	public boolean isUseAllMatchingLocations();

	public IDString getLocationName();

	public void postPlacementCallback(final Ins instance, final Source source, final Node.LocationHandle loc);
}
