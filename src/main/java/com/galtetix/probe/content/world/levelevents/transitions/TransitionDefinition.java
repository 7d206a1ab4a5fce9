package com.galtetix.probe.content.world.levelevents.transitions;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.game.model.world.levelevents.transitions.TransitionInstance;

/**
 * Base transition definition.
 */
public abstract class TransitionDefinition
        extends InstantiableDefinition {
    /**
     * Transition format.
     */
    private static final String FORMAT_TRANSITION_NAME = "%f seconds; %s";

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * How long it should take to transition.
     */
    @EditorFieldName("transition time")
    @EditorFieldNumericValue(min = 0)
    private float transitionTime;

    /**
     * Gets how long it should take to transition.
     *
     * @return How long it should take to transition.
     */
    public float getTransitionTime() {
        return this.transitionTime;
    }

    /**
     * Sets how long it should take to transition.
     *
     * @param newTransitionTime How long it should take to transition.
     */
    public void setTransitionTime(float newTransitionTime) {
        // The editor keeps the value at 0 or above, but this setter stores any value it is given.
        this.transitionTime = newTransitionTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // This calls the subclass's getTransitionName, so a subclass must be able to produce its
        // name whenever toString is called.
        return String.format(TransitionDefinition.FORMAT_TRANSITION_NAME, this.transitionTime, this.getTransitionName());
    }

    /**
     * Gets the name of the transition to display.
     *
     * @return The name of the transition to display.
     */
    protected abstract String getTransitionName();

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Class<? extends TransitionInstance<? extends TransitionDefinition>> getInstanceClass() {
        // The raw cast is needed because a class literal cannot name a parameterised type.
        // Subclasses override this to return their own instance class.
        return (Class) TransitionInstance.class;
    }
}
