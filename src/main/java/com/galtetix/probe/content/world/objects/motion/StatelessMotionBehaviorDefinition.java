package com.galtetix.probe.content.world.objects.motion;

import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.motion.StatelessMotionBehavior;

import javax.vecmath.Vector3f;

/**
 * A {@link MotionBehavior MotionBehavior} whose desired velocity is computed from the object
 * and the time alone, without keeping state of its own.
 */
public abstract class StatelessMotionBehaviorDefinition extends MotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Executes the specified motion.
	 * @param object the object that needs to be moved
	 * @param delta the amount of time per cycle
	 * @param time the length of time since the object was created
	 * @param out the velocity vector to update with the desired velocity in m/s
	 */
	public abstract void getDesiredVelocity(ObjectInstance<? extends ObjectDefinition> object,
			float delta, float time, Vector3f out);
	
	/** @see MotionBehaviorDefinition#getInstanceClass() */
	@Override
	public Class<? extends StatelessMotionBehavior<? extends StatelessMotionBehaviorDefinition>>
			getInstanceClass() {
		// Every stateless subclass gets a StatelessMotionBehavior instance. The definition holds
		// no per-object state: each velocity comes only from the object, delta and time passed in,
		// plus values resolved from the object.
		return (Class) StatelessMotionBehavior.class;
	}
}
