/*
 * Turns an allegiance-bearing object's forward direction toward its current hostile target, by at
 * most maxRadiansPerSecond times delta per call. It takes the shortest-arc rotation from the
 * current heading to the desired one, clamps its angle, applies it to the current heading and sets
 * the result as the new forwards. Only the orientation changes; the out velocity is left
 * untouched.
 */
package com.galtetix.probe.content.world.objects.motion;

import com.bulletphysics.linearmath.QuaternionUtil;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainFloatParameter;
import com.galtetix.probe.game.model.world.objects.AllegianceObject;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.util.GeomUtil;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

/**
 * Turns the object towards its target hostile unit, limited to a maximum turn rate.
 */
@EditorTypeDescription("Note: only functions on allegiance-having objects (ex: units, projectiles)")
public class TrackingMotionBehaviorDefinition extends StatelessMotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("maximum tracking radians per second")
	/** Maximum turn rate in radians per second. */
	private ChainFloatParameter maxRadiansPerSecond;

	/** @see StatelessMotionBehaviorDefinition#getDesiredVelocity(ObjectInstance, float, float, Vector3f) */
	@Override
	public void getDesiredVelocity(ObjectInstance<? extends ObjectDefinition> object, float delta,
			float time, Vector3f out) {
		// Objects without an allegiance have no target to track, so the call does nothing.
		if (!(object instanceof AllegianceObject))
			return;
		
		AllegianceObject allegiance = (AllegianceObject) object;
		
		// Without a hostile target there is no heading change this step.
		if (allegiance.getTargetHostileUnit() == null)
			return;
		
		UnitInstance target = allegiance.getTargetHostileUnit();
		// These are pooled temporaries released at the end; the early returns above happen before
		// any is taken from the pool.
		Vector3f desiredForwards = ObjectPool.get(Vector3f.class).get();
		Vector3f currentForwards = ObjectPool.get(Vector3f.class).get();
		
		Quat4f q = ObjectPool.get(Quat4f.class).get();
		
		object.getForwards(currentForwards);
		object.getFacingTowards(target, desiredForwards);
		
		// Rotate towards the target, clamped to the maximum angle for this step.
		float angle = maxRadiansPerSecond.get(object) * delta;
		QuaternionUtil.shortestArcQuat(currentForwards, desiredForwards, q);
		// Example: at 2 rad/s with a delta of 0.05 s, the allowed turn for this step is 0.1 rad.
		GeomUtil.clampQuatAngle(angle, q);
		// desiredForwards is reused as the output, so from here on it holds the clamped heading
		// rather than the direction to the target.
		QuaternionUtil.quatRotate(q, currentForwards, desiredForwards);
		
		object.setForwards(desiredForwards, false);
		
		ObjectPool.get(Vector3f.class).release(desiredForwards);
		ObjectPool.get(Vector3f.class).release(currentForwards);
		ObjectPool.get(Quat4f.class).release(q);
	}
}
