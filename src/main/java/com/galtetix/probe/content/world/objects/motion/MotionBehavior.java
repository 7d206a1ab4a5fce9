package com.galtetix.probe.content.world.objects.motion;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;

import java.util.List;

/**
 * A motion behavior that can be referred to rather than listed directly.
 */

@EditorTypeName("Motion Behavior")
@EditorTopLevelType
public class MotionBehavior extends ContentDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * This can be any definition subtype. TimeredMotionBehaviorDefinition points at this wrapper
	 * through an external reference.
	 */
	@EditorFieldName("motion")
	/** The motion algorithm. */
	private MotionBehaviorDefinition motion;

	/**
	 * @return the motion
	 */
	public MotionBehaviorDefinition getMotion() {
		return motion;
	}
	
	/** @see ContentDefinition#addRequiredExternalReferencesToList(List) */
	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// This collects the wrapped motion's own references along with this wrapper's, and
		// requires motion to be non-null.
		motion.addRequiredExternalReferencesToList(references);
	}
}
