/*
 * Configures debris objects as an editor-visible, top-level object type. Its instances are
 * DebrisInstance objects, it takes its own allocated collision group with an empty default mask,
 * and its disposal timer defaults to 30.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.game.model.world.objects.DebrisInstance;

@EditorTypeName("Debris")
@EditorTopLevelType
public class DebrisDefinition extends ObjectDefinition {

	// +++++ Static members +++++

	private static final long serialVersionUID = 1L;

	/**
	 * Allocated once, when this class initializes, so which bit it gets depends on how many other
	 * object types allocated groups first; the superclass counters are ready because superclass
	 * statics initialize before this call runs.
	 */
	public static final short	DEBRIS_COLLISION_GROUP	= nextObjectCollisionGroup();
	/**
	 * A zero mask selects no groups, so isCollisionMaskOverlap reports an overlap with debris only
	 * when the other object's mask includes the debris group.
	 */
	public static final short	DEBRIS_COLLISION_MASK_DEFAULT	= 0;

	// +++++ Properties +++++

	@EditorFieldName("disposal timer")
	@EditorFieldNumericValue(min = 0)
	private float		disposalTime	= 30f;

	// +++++ Methods +++++

	public DebrisDefinition() {
	}

	public float getDisposalTime() {
		return disposalTime;
	}

	@Override
	public Class<? extends DebrisInstance<? extends DebrisDefinition>> getInstanceClass() {
		return (Class) DebrisInstance.class;
	}

	@Override
	public short getObjectCollisionGroup() {
		return DEBRIS_COLLISION_GROUP;
	}

	@Override
	public short getObjectCollisionMask() {
		return DEBRIS_COLLISION_MASK_DEFAULT;
	}
}
