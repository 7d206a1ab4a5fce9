/*
 * Contract for world objects that belong to a side and track hostile units: the unit being
 * targeted, the nearest one, the distance to each, and the allegiance itself, which can be
 * changed.
 */
package com.galtetix.probe.game.model.world.objects;

import com.galtetix.probe.content.world.objects.UnitDefinition;

public interface AllegianceObject {
	
	public UnitInstance<? extends UnitDefinition> getTargetHostileUnit();
	public float getDistanceToTargetHostileUnit();
	public UnitInstance<? extends UnitDefinition> getNearestHostileUnit();
	public float getDistanceToNearestHostileUnit();
	public UnitDefinition.UNIT_ALLEGIANCES getAllegiance();
	public void setAllegiance(UnitDefinition.UNIT_ALLEGIANCES allegiance);
}
