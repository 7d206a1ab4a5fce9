package com.galtetix.editor.ui.valueinterface;

/**
 * An {@link NewValueInterface} is an object that is contained in an {@link EditorPanel} that allows the
 * user to manage a value within the editor.
 *
 * @param <ValueOwnerType> The type of the object that holds the value.
 * @param <ValueType> The type of the value that we are modifying.
 */
public interface NewValueInterface<ValueOwnerType, ValueType> {

	/**
	 * Provides the {@link NewValueInterface} with the {@link NewValueAccessor} interface to use
	 * to change the value.
	 *
	 * @param accessor The {@link NewValueAccessor} over the value field.
	 */
	public void setValueAccessor(NewValueAccessor<ValueOwnerType, ValueType> accessor);

	/**
	 * Returns the {@link NewValueAccessor} controlled by this {@link NewValueInterface}.
	 * @return The {@link NewValueAccessor}.
	 */
	public NewValueAccessor<ValueOwnerType, ValueType> getValueAccessor();

	/**
	 * Control the active state of the {@link NewValueInterface}.
	 *
	 * @param active States whether the display of this {@link NewValueInterface} should be selectable in the editor.
	 */
	public void setActiveInInterface(boolean active);

	/**
	 * Retrieves whether or not this {@link NewValueInterface}'s display is selectable in the editor.
	 *
	 * @return The state we wanted to set.
	 */
	public boolean isActiveInInterface();

	/**
	 * Refreshes the display of this value interface.
	 */
	public void refreshDisplay();

	/**
	 * Allows this value to keep track of a child value.
	 * @param child The child value interface.
	 */
	public void recordChild(NewValueInterface<ValueType, ?> child);

	/**
	 * Stops recording a child value.
	 * @param child The child value interface.
	 */
	public void unrecordChild(NewValueInterface<ValueType, ?> child);

}
