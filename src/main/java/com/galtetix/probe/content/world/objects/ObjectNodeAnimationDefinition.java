/*
 * Animates one auxiliary node of an object instance from a single exported value. apply clamps
 * that value to 0..1 and may mirror it per instance. It then interpolates piecewise-linearly
 * between keyframe positions and Euler-angle rotations to build a pooled transform, which it
 * applies to the node.
 */
package com.galtetix.probe.content.world.objects;

import com.bulletphysics.linearmath.MatrixUtil;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

import javax.vecmath.Vector3f;

public class ObjectNodeAnimationDefinition extends ContentDefinition {

	// +++++ Static members +++++

	private static final long	serialVersionUID	= 1L;

	// +++++ Properties +++++

	@EditorFieldName("input scale name")
	private IDString inputName;

	/**
	 * Index into the instance's auxiliary node array; the editor minimum of 1 keeps index 0, the
	 * root, from being animated.
	 */
	@EditorFieldName("node index (root disallowed)")
	@EditorFieldNumericValue(min = 1)
	private int    nodeIndex	= 1;

	@EditorFieldToolTip("if enabled, instances will randomly select whether to interpolate forwards or backwards")
	@EditorFieldName("randomly flip interpolation direction")
	private boolean randomizeInterpolation;

	@EditorFieldDescription("relative to node's parent. interpolated from 0-1.")
	@EditorFieldName("positions")
	private Vector3f[]			positions;

	@EditorFieldName("rotations")
	private Vector3f[]			rotations;

	// +++++ Methods +++++

	public IDString getInputName() {
		return inputName;
	}

	public void setInputName(IDString inputName) {
		this.inputName = inputName;
	}

	public int getNodeIndex() {
		return nodeIndex;
	}

	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}

	public Vector3f[] getPositions() {
		return positions;
	}

	public void setPositions(Vector3f[] positions) {
		this.positions = positions;
	}

	public Vector3f[] getRotations() {
		return rotations;
	}

	public void setRotations(Vector3f[] rotations) {
		this.rotations = rotations;
	}

	public void apply(ObjectInstance instance) {
		float scale = MiscUtil.clamp(instance.getExportFloat(inputName), 0f, 1f);

		// Mirroring uses the instance's constant random boolean, so a given instance keeps the
		// same direction on every call.
		if (randomizeInterpolation && instance.getConstantRandomBoolean()) {
			scale = 1f - scale;
		}

		ExTransform out = ObjectPool.get(ExTransform.class).get();
		out.setIdentity();
		Vector3f interpolated = ObjectPool.get(Vector3f.class).get();
		interpolated.set(0f, 0f, 0f);

		// A single keyframe is a fixed offset; an empty array leaves the origin at zero from
		// setIdentity.
		if (positions.length == 1) {
			out.origin.set(positions[0]);
		} else if (positions.length > 1) {
			// The endpoints are handled directly; at scale 1 the general branch would compute to
			// as the array length, past the last element.
			if (scale == 0f) {
				interpolated.set(positions[0]);
			} else if (scale == 1f) {
				interpolated.set(positions[positions.length - 1]);
			} else {
				// Example with 5 keyframes and scale 0.6: from = 2, to = 3, fractions 0.5 and
				// 0.75, and blend factor (0.6 - 0.5) / 0.25 = 0.4.
				int from = (int)(scale * (positions.length - 1));
				int to = from + 1;

				float fromFraction = (float)from / (float)(positions.length - 1);
				float toFraction = (float)to / (float)(positions.length - 1);

				interpolated.interpolate(positions[from], positions[to], (scale-fromFraction)/(toFraction-fromFraction));
			}
			out.origin.set(interpolated);
		}

		// Rotations are Euler angles in degrees, converted to radians; with no rotations the basis
		// stays identity.
		if (rotations.length == 1) {
			MatrixUtil.setEulerZYX(out.basis, (float)Math.toRadians(rotations[0].x), (float)Math.toRadians(rotations[0].y),
				(float)Math.toRadians(rotations[0].z));
		}

		// Reuses interpolated, whose position result has already been copied into out.origin.
		if (rotations.length > 1) {
			if (scale == 0f) {
				interpolated.set(rotations[0]);
			} else if (scale == 1f) {
				interpolated.set(rotations[rotations.length - 1]);
			} else {
				int from = (int)(scale * (rotations.length - 1));
				int to = from + 1;

				float fromFraction = (float)from / (float)(rotations.length - 1);
				float toFraction = (float)to / (float)(rotations.length - 1);

				interpolated.interpolate(rotations[from], rotations[to], (scale-fromFraction)/(toFraction-fromFraction));
			}
			MatrixUtil.setEulerZYX(out.basis, (float)Math.toRadians(interpolated.x), (float)Math.toRadians(interpolated.y),
							(float)Math.toRadians(interpolated.z));
		}

		// out returns to the pool right after this call, so the node must take what it needs from
		// it during the call.
		instance.getAuxiliaryNodes()[nodeIndex].applyTransformation(out);
		ObjectPool.get(ExTransform.class).release(out);
	}
}
