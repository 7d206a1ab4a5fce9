/*
 * Abstract base for motion behavior definitions, exposed to the editor as a top-level type; it
 * maps to the generic MotionBehaviorInstance, and subclasses narrow the instance class.
 */
package com.galtetix.probe.content.world.objects.motion;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.game.model.world.objects.motion.MotionBehaviorInstance;

/**
 * Definition for {@link MotionBehaviorInstance}.
 */
@EditorTopLevelType
@EditorTypeName("Motion behavior")
public abstract class MotionBehaviorDefinition extends InstantiableDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** @see InstantiableDefinition#getInstanceClass() */
	@Override
	public Class<? extends MotionBehaviorInstance<? extends MotionBehaviorDefinition>>
			getInstanceClass() {
		// The raw Class cast is needed because a class literal cannot carry the generic type
		// arguments that the return type declares.
		return (Class) MotionBehaviorInstance.class;
	}
}
