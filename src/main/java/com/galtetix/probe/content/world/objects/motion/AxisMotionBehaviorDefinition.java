package com.galtetix.probe.content.world.objects.motion;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.MiscUtil;

import javax.vecmath.Vector3f;

/**
 * Moves the object along an axis at the given velocity.
 */
@EditorTypeName("Axis-aligned motion behavior")
public class AxisMotionBehaviorDefinition extends StatelessMotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("velocity start")
	/** In meters per second. */
	private float velocityStart;
	@EditorFieldName("velocity end")
	/** In meters per second. */
	private float velocityEnd;
	
	@EditorFieldName("scale time")
	/** In seconds since the activation of the object with this behavior. */
	private float scaleTime;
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
	public float getVelocityStart() {
		return velocityStart;
	}
	
	/**
	 * @return the velocityEnd
	 */
	public float getVelocityEnd() {
		return velocityEnd;
	}
	
	/**
	 * @return the scaleTime
	 */
	public float getScaleTime() {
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
		// The fraction is time / scaleTime capped at 1, so from scaleTime on the result stays at
		// the velocityEnd end of the lerp. For example, with scaleTime 4, time 1 gives a fraction
		// of 0.25 and time 10 gives 1.
		float velocity = MiscUtil.lerp(getVelocityStart(), getVelocityEnd(), Math.min(1f, time / getScaleTime()));
		if (isLocalAxis()) {
			// Both temporaries come from shared pools and are released below, each to the pool of
			// its own class.
			ExTransform t = ObjectPool.get(ExTransform.class).get();
			Vector3f v = ObjectPool.get(Vector3f.class).get();
			object.getWorldTransform(t);
			// Column getAxis() of the rotation basis is the object's own axis in world
			// coordinates, so the motion follows the object's orientation.
			t.basis.getColumn(getAxis(), v);
			
			v.scale(velocity);
			
			// This adds to out rather than overwriting it, so this velocity stacks with whatever
			// out already holds.
			out.add(v);
			
			ObjectPool.get(Vector3f.class).release(v);
			
			ObjectPool.get(ExTransform.class).release(t);
		} else {
			// Axis indexes x, y or z directly. A value outside 0..2 leaves out unchanged.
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
