/*
 * Steers an object toward a fixed Z coordinate by writing the gap between zValue and the object's
 * current Z into the caller's velocity vector, using pooled scratch objects that are returned
 * before the method ends.
 */
package com.galtetix.probe.content.world.objects.motion;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;

import javax.vecmath.Vector3f;

@EditorTypeName("Z axis constraining motion behavior")
public class ZConstraintMotionBehaviorDefinition extends StatelessMotionBehaviorDefinition {
	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("unused")
	private float zValue;
	@SuppressWarnings("unused")
	private float maxVelocity;
	@SuppressWarnings("unused")
	private float maxAccel;

	@Override
	public void getDesiredVelocity(ObjectInstance<? extends ObjectDefinition> object,
									float delta,
									float time,
									Vector3f out) {
		Vector3f utilVector = ObjectPool.get(Vector3f.class).get();
		ExTransform utilTransform = ObjectPool.get(ExTransform.class).get();
		
		object.getPhysicsInstance().getLinearVelocity(utilVector);
		object.getWorldTransform(utilTransform);
		// pos aliases the pooled transform's origin, so it is read before that transform is
		// released; out.z becomes zValue minus pos.z (5 - 2 = 3), and out.x and out.y stay as
		// passed in.
		Vector3f pos = utilTransform.origin;
		
		//TODO: modulate utilVector based on linear velocity curve
		//should incorporate viscous-drag emulation, e.g. accelerate in bursts or linearly...
		// use pos to determine placement in velocity curve
		out.z = zValue - pos.z;
		
		ObjectPool.get(Vector3f.class).release(utilVector);
		ObjectPool.get(ExTransform.class).release(utilTransform);
	}

}
