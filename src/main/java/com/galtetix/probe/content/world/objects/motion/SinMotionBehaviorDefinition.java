package com.galtetix.probe.content.world.objects.motion;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainFloatParameter;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;

import javax.vecmath.Vector3f;

/**
 * Moves the object at a sinusoidally varying velocity on an axis at the given velocity.
 */
@EditorTypeName("Sinusoidal motion behavior")
public class SinMotionBehaviorDefinition extends StatelessMotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("max velocity")
	/** In meters per second. */
	private ChainFloatParameter maximumVelocity;
	
	@EditorFieldName("period")
	/** In seconds. */
	private ChainFloatParameter wavePeriod;
	
	@EditorFieldName("use cosine instead")
	/** Whether to use cosine or sine. */
	private boolean cos;
	
	@EditorFieldName("local (true) or world (false) axis")
	/** Whether to execute motion along the axis local to the object or the world axis. */
	private boolean localAxis;
	/**
	 * This defaults to 0 (x), while the axis behaviors default to 1.
	 */
	@EditorFieldName("axis (0 = x/right, 1 = y/forwards, 2 = z/up)")
	@EditorFieldNumericValue(min = 0, max = 2)
	private int axis = 0;
	
	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	/**
	 * @see StatelessMotionBehaviorDefinition#getDesiredVelocity(ObjectInstance, float, float, Vector3f)
	 */
	@Override
	public void getDesiredVelocity(ObjectInstance<? extends ObjectDefinition> object,
			float delta, float time, Vector3f out) {
		// Both chain parameters are resolved for this object on every call.
		float period = wavePeriod.get(object);
		float maxVelocity = maximumVelocity.get(object);
		float velocity;
		
		if (cos) {
			// The phase is 2π·time/period, so one full cycle takes period seconds. For example,
			// with period 4, sin is 1 at time 1. Cosine starts at full velocity at time 0, while
			// sine starts at zero.
			velocity = (float) Math.cos(time * 2 * Math.PI / period);
		} else {
			velocity = (float) Math.sin(time * 2 * Math.PI / period);
		}
		
		velocity *= maxVelocity;
		
		if (localAxis) {
			ExTransform t = ObjectPool.get(ExTransform.class).get();
			Vector3f v = ObjectPool.get(Vector3f.class).get();
			object.getWorldTransform(t);
			// The basis column is the object's local axis in world coordinates, so the velocity
			// turns with the object.
			t.basis.getColumn(axis, v);
			
			v.scale(velocity);
			
			// This adds to out, so the oscillation stacks on velocities from other behaviors.
			out.add(v);
			
			ObjectPool.get(Vector3f.class).release(v);
			
			ObjectPool.get(ExTransform.class).release(t);
		} else {
			// Axis 0, 1 and 2 map to x, y and z. Any other value adds nothing.
			switch (axis) {
				case 0:
					out.x += velocity;
					break;
				case 1:
					out.y += velocity;
					break;
				case 2:
					out.z += velocity;
					break;
			}
		}
	}
}
