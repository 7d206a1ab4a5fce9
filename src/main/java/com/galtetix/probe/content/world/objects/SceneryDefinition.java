/*
 * Defines scenery that acts as cover: it has no editable fields and only fixes its collision group
 * and a mask that reacts to projectiles and units.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.objects.SceneryInstance;

@EditorTypeName("Scenery Object")
@EditorTopLevelType
public class SceneryDefinition extends ObjectDefinition {
	private static final long serialVersionUID = 1L;
	public final static short COVER_COLLISION_GROUP = nextObjectCollisionGroup();
	/**
	 * Player slaves carry the unit group too, so cover blocks them as well as plain units.
	 */
	public final static short COVER_COLLISION_MASK_DEFAULT = (short) (ProjectileDefinition.PROJECTILE_COLLISION_GROUP | UnitDefinition.UNIT_COLLISION_GROUP);

	@Override
	public short getObjectCollisionGroup() {
		return COVER_COLLISION_GROUP;
	}

	@Override
	public short getObjectCollisionMask() {
		return COVER_COLLISION_MASK_DEFAULT;
	}

	@Override
	public Class<? extends SceneryInstance<? extends SceneryDefinition>> getInstanceClass() {
		return (Class) SceneryInstance.class;
	}
}
