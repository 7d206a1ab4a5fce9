package com.galtetix.probe.content.world.objects.motion;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.objects.chain.ChainFloatParameter;
import com.galtetix.probe.game.model.world.objects.motion.TimeredMotionBehavior;

import java.util.List;

/**
 * A {@link MotionBehavior MotionBehavior} that is applied to the object after a specified
 * amount of time and may be removed again later.
 */
public class TimeredMotionBehaviorDefinition extends MotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("time until addition")
	/**
	 * The time after creation that behavior starts.
	 */
	private ChainFloatParameter startTime;
	
	@EditorFieldName("gets removed")
	/** Whether it gets removed at endTime. */
	private boolean getsRemoved;
	
	@EditorFieldName("time until removal")
	/**
	 * The time after creation that behavior ends.
	 */
	private ChainFloatParameter endTime;
	
	@EditorFieldName("behavior")
	@EditorExternalReferenceType(MotionBehavior.class)
	private ExternalReference<MotionBehavior> behavior;

	/**
	 * @return the startTime
	 */
	public ChainFloatParameter getStartTime() {
		return startTime;
	}

	/**
	 * @return the getsRemoved
	 */
	public boolean isGetsRemoved() {
		return getsRemoved;
	}

	/**
	 * @return the endTime
	 */
	public ChainFloatParameter getEndTime() {
		return endTime;
	}
	
	public MotionBehavior getBehaviorReference() {
		// This returns the referenced MotionBehavior itself, not the ExternalReference wrapper.
		return behavior.getReference();
	}
	
	/** @see ContentDefinition#addRequiredExternalReferencesToList(List) */
	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// The reference itself is added, rather than recursing into the target behavior, so the
		// referenced MotionBehavior is required as a separate item. behavior must be non-null
		// here.
		references.add(behavior);
	}
	
	/** @see MotionBehaviorDefinition#getInstanceClass() */
	@Override
	public Class<? extends TimeredMotionBehavior<? extends TimeredMotionBehaviorDefinition>>
			getInstanceClass() {
		// The instance is a TimeredMotionBehavior, not the stateless kind, since this definition
		// has no getDesiredVelocity of its own.
		return (Class) TimeredMotionBehavior.class;
	}
}
