package com.galtetix.probe.content.world.objects.motion;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainFloatParameter;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.MiscUtil;

import javax.vecmath.Vector3f;

/**
 * Moves the object along an axis at the given velocity.
 */
@EditorTypeName("Axis-aligned motion behavior")
public class ChainAxisMotionBehaviorDefinition extends StatelessMotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("velocity start")
	/** In meters per second. */
	private ChainFloatParameter velocityStart;
	@EditorFieldName("velocity end")
	/** In meters per second. */
	private ChainFloatParameter velocityEnd;
	
	@EditorFieldName("scale time")
	/** In seconds since the activation of the object with this behavior. */
	private ChainFloatParameter scaleTime;
	@EditorFieldName("local (true) or world (false) axis")
	/** Whether to execute motion along the axis local to the object or the world axis. */
	private boolean localAxis;
	@EditorFieldName("axis (0 = x/right, 1 = y/forwards, 2 = z/up)")
	@EditorFieldNumericValue(min = 0, max = 2)
	private int axis = 1;
	
	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * @return the velocityStart
	 */
	public ChainFloatParameter getVelocityStart() {
		return velocityStart;
	}
	
	/**
	 * @return the velocityEnd
	 */
	public ChainFloatParameter getVelocityEnd() {
		return velocityEnd;
	}
	
	/**
	 * @return the scaleTime
	 */
	public ChainFloatParameter getScaleTime() {
		return scaleTime;
	}
	
	/**
	 * @return the axis
	 */
	public int getAxis() {
		return axis;
	}
	
	/**
	 * @return the localAxis
	 */
	public boolean isLocalAxis() {
		return localAxis;
	}
	
	/**
	 * @see StatelessMotionBehaviorDefinition#getDesiredVelocity(ObjectInstance, float, float, Vector3f)
	 */
	@Override
	public void getDesiredVelocity(ObjectInstance<? extends ObjectDefinition> object, float delta, float time, Vector3f out) {
		// Each chain parameter is resolved for this object on every call. The fraction is time
		// over scale time, capped at 1. For example, scale time 4 gives 0.5 at time 2 and 1 at
		// time 8, after which the velocity end value holds.
		float velocity = MiscUtil.lerp(getVelocityStart().get(object), getVelocityEnd().get(object), Math.min(1f, time / getScaleTime().get(object)));
		if (isLocalAxis()) {
			// Both temporaries come from shared pools and are released below, each to the pool of
			// its own class.
			ExTransform t = ObjectPool.get(ExTransform.class).get();
			Vector3f v = ObjectPool.get(Vector3f.class).get();
			object.getWorldTransform(t);
			// Column getAxis() of the rotation basis is the object's local axis in world
			// coordinates, so the velocity turns with the object.
			t.basis.getColumn(getAxis(), v);
			
			v.scale(velocity);
			
			// This accumulates into out instead of replacing it, so several behaviors can
			// contribute to the same vector.
			out.add(v);
			
			ObjectPool.get(Vector3f.class).release(v);
			
			ObjectPool.get(ExTransform.class).release(t);
		} else {
			// Axis 0, 1 and 2 map to x, y and z. Any other value adds nothing.
			switch (getAxis()) {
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
