package com.galtetix.editor.ui.valueinterface;

import com.galtetix.editor.EditorInterface;

/**
 * The three structureAltered hooks are called by the matching ValueAccessor setters, and only
 * after a write has succeeded.
 */
public interface ValueInterface<ParentType, ValueType> {

	public void structureAlteredExternalSource();

	public void structureAlteredSelf();

	public void structureAlteredInternalSource();

	/**
	 * Retrieves the {@link ValueAccessor} in this {@link ValueInterface}.
	 *
	 * @return The {@link ValueAccessor}.
	 */
	public ValueAccessor<ParentType, ValueType> getValueAccessor();

	/**
	 * Retrieves the {@link EditorInterface} that is used in this {@link ValueInterface}.
	 *
	 * @return The {@link EditorInterface} this {@link ValueInterface} is contained within. This is never null.
	 */
	public EditorInterface getEditorInterface();

	/**
	 * Refreshes this {@link ValueInterface}'s value panel in its GUI.
	 */
	public void refreshContainer();

	/**
	 * Selects this {@link ValueInterface} in the editor interface.
	 */
	public void selectInInterface();

}
