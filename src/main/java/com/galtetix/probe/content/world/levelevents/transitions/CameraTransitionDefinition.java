package com.galtetix.probe.content.world.levelevents.transitions;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.game.model.world.levelevents.transitions.CameraTransition;

import javax.vecmath.Vector3f;

/**
 * A transition that moves the view camera to a new pose.
 */
public class CameraTransitionDefinition
        extends TransitionDefinition {
    /**
     * Camera transition name format.
     */
    private static final String FORMAT_CAMERA_TRANSITION_NAME = "camera from %s to %s";

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The position to view from.
     */
    @EditorFieldName("view from")
    private Vector3f from;

    /**
     * The position to view to.
     */
    @EditorFieldName("view to")
    private Vector3f to;

    /**
     * The up direction.
     */
    @EditorFieldName("view up")
    private Vector3f up;

    /**
     * The vertical field of view in degrees.
     */
    @EditorFieldName("field of view (degrees)")
    private float fov;

    public Vector3f getFrom() {
        return this.from;
    }

    public Vector3f getTo() {
        return this.to;
    }

    public Vector3f getUp() {
        return this.up;
    }

    public float getFov() {
        return this.fov;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTransitionName() {
        return String.format(CameraTransitionDefinition.FORMAT_CAMERA_TRANSITION_NAME, this.from, this.to);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Class<? extends CameraTransition<? extends CameraTransitionDefinition>> getInstanceClass() {
        return (Class) CameraTransition.class;
    }
}
