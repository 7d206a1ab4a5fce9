package com.galtetix.editor;

/**
 * Fired only for tracked instances, and fired even when the flag keeps its value.
 */
public interface EditorInstanceStateListener {
	/**
	 * Notifies EditorInterface that an Object's new instance state has been updated.
	 * @param editingInstance Instance updated.
	 * @param newlyCreated New state.
	 */
	public void editingInstanceNewStateUpdated(Object editingInstance, boolean newlyCreated);
	/**
	 * Notifies EditorInterface that an Object's unsaved changes state has been updated.
	 * @param editingInstance Instance updated.
	 * @param unsavedChanges New state.
	 */
	public void editingInstanceSaveStateUpdated(Object editingInstance, boolean unsavedChanges, Object changeSource);
}
