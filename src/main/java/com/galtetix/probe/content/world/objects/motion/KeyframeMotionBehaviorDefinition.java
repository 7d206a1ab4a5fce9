package com.galtetix.probe.content.world.objects.motion;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.PhysUtil;

import javax.vecmath.Vector3f;

/**
 * Moves the object to the given (x,y) keys at the given timings (z key values). Keys must be ordered
 * by z value.
 */
@EditorTypeName("Keyframe-based motion behavior")
@EditorTypeDescription("Don't put a key at time 0. It will use the time before the first key to get" +
		" from its placement position to the first key, and then after the last key to loop back" +
		" to the first.")
public class KeyframeMotionBehaviorDefinition extends StatelessMotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	/** Whether to loop or stop permanently when past the last key's time. Default false. */
	private boolean looping;
	
	/**
	 * If true, moves the object directly towards the next key at full speed. Default false.
	 */
	private boolean useWeirdoOscillation;
	/** Used if useWeirdoOscillation is true. */
	private float snapbackTimeAfterCompletion;
	
	/** The x and y are position keys. The z is the time to arrive at the key. */
	@EditorFieldDescription("A key is an x and a y value. The z field is the time in seconds that " +
			"the key is mapped to.")
	private Vector3f[] keys;
	
	/**
	 * @see StatelessMotionBehaviorDefinition#getDesiredVelocity(ObjectInstance, float, float, Vector3f)
	 */
	@Override
	public void getDesiredVelocity(ObjectInstance<? extends ObjectDefinition> object, float delta,
			float time, Vector3f out) {
		// With no keys, nothing is read or written, and out keeps what the caller passed in.
		if (keys.length == 0)
			return;
		
		ExTransform objTransform = ObjectPool.get(ExTransform.class).get();
		Vector3f util = ObjectPool.get(Vector3f.class).get();
		object.getWorldTransform(objTransform);
		
		// Unlike the axis behaviors, this overwrites out with the current physics velocity. Any
		// earlier contribution is replaced, and out.z keeps the physics value.
		object.getPhysicsInstance().getLinearVelocity(out);
		
		// pos aliases objTransform.origin, so it is only valid until objTransform is released at
		// the end.
		Vector3f pos = objTransform.origin;
		float moveTime;
		Vector3f nextKey;
		
		if (looping) {
			// Keys are ordered by z, so the last key's z is the loop length. For example, with the
			// last key at 10 s, time 23 wraps to 3.
			time = time % keys[keys.length - 1].z;
		}
		
		// Past the last key, getNextKey returns the last key, so a non-looping object keeps
		// heading for it.
		nextKey = getNextKey(time);
		
		ObjectDefinition def = object.getDefinition();
		
		if (useWeirdoOscillation) {
			if (nextKey.z > time) {
				moveTime = nextKey.z - time;
			} else {
				moveTime = snapbackTimeAfterCompletion;
			}
			
			// Move directly towards it at full speed.
			util.set(nextKey);
			util.sub(pos);
			// z is zeroed before normalizing so the heading lies in the x-y plane at full thruster
			// speed.
			util.z = 0;
			util.normalize();
			util.scale(def.getMaximumThrusterVelocity());
			out.x = util.x;
			out.y = util.y;
		} else {
			// x and y are adjusted independently, each starting from the current physics velocity
			// on that axis.
			out.x += PhysUtil.getRequiredVelocityDelta(pos.x, nextKey.x, out.x,
					def.getMaximumThrusterVelocity(),
					def.getMaximumThrusterAcceleration(), 0,
					delta);
			
			out.y += PhysUtil.getRequiredVelocityDelta(pos.y, nextKey.y, out.y,
					def.getMaximumThrusterVelocity(),
					def.getMaximumThrusterAcceleration(), 0,
					delta);
		}
		
		ObjectPool.get(ExTransform.class).release(objTransform);
		ObjectPool.get(Vector3f.class).release(util);
	}
	
	/**
	 * @param time the time
	 * @return the first key at or after the given time, or the last key if there is none.
	 */
	private Vector3f getNextKey(float time) {
		// The linear scan relies on keys being ordered by z. A key whose z equals the time still
		// counts as the next key.
		for (Vector3f key: keys) {
			if (key.z >= time) {
				return key;
			}
		}
		
		return keys[keys.length - 1];
	}
}
