package com.galtetix.probe.content.world.levelevents.transitions;

import com.galtetix.probe.game.model.world.levelevents.transitions.FloatValueTransition;
import com.galtetix.util.IDString;

/**
 * A transition that sets a value to a new value.
 */
public class FloatValueTransitionDefinition
        extends TransitionDefinition {
    /**
     * Float transition name format.
     */
    private static final String FORMAT_FLOAT_TRANSITION_NAME = "value \"%s\" to %f";

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name of the value to change.
     */
    private IDString valueName;

    /**
     * Gets the name of the value to change.
     *
     * @return The name of the value to change.
     */
    public IDString getValueName() {
        return this.valueName;
    }

    /**
     * Sets the name of the value to change.
     *
     * @param newValueName The name of the value to change.
     */
    public void setValueName(IDString newValueName) {
        this.valueName = newValueName;
    }

    /**
     * The value to set to.
     */
    private float newValue;

    /**
     * Gets the value to set to.
     *
     * @return The value to set to.
     */
    public float getNewValue() {
        return this.newValue;
    }

    /**
     * Sets the value to set to.
     *
     * @param newNewValue The value to set to.
     */
    public void setNewValue(float newNewValue) {
        this.newValue = newNewValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTransitionName() {
        // This fills the subclass part of the base title. For example, value name speed, new value
        // 2 and transition time 1 give "1.000000 seconds; value "speed" to 2.000000". A null name
        // prints as "null".
        return String.format(FloatValueTransitionDefinition.FORMAT_FLOAT_TRANSITION_NAME, this.valueName, this.newValue);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Class<? extends FloatValueTransition<? extends FloatValueTransitionDefinition>> getInstanceClass() {
        // A class literal cannot carry type arguments, so the raw Class cast is needed to match
        // the generic return type. The unchecked warning is suppressed for that reason.
        return (Class) FloatValueTransition.class;
    }
}
