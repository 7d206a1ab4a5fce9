package com.galtetix.editor;

/**
 * EditorCore fires these callbacks after both name maps have been updated, so lookups inside a
 * callback already see the new state.
 */
public interface EditorInstanceSetListener {
	/**
	 * Fired after editingInstanceAdded and after the new instance has been marked newly created
	 * and unsaved.
	 */
	public void editingInstanceCreated(Object ins);
	
	/**
	 * Notifies EditorInterface that an Object has been added to the editing instances.
	 * @param ins Instance tracked.
	 * @param workspaceRelativeFullFileName Name of the tracked instance.
	 */
	public void editingInstanceAdded(Object ins, String workspaceRelativeFullFileName);

	/**
	 * Notifies EditorInterface that an Object has been removed from the editing instances.
	 * @param ins Instance removed.
	 * @param workspaceRelativeFullFileName Name of the removed instance.
	 */
	public void editingInstanceRemoved(Object ins, String workspaceRelativeFullFileName);
	
	/**
	 * Notifies EditorInterface that an editing instance has been replaced by another Object at the same file name.
	 * @param oldIns Instance removed.
	 * @param newIns Instance being used.
	 * @param workspaceRelativeFullFileName Name of the instance.
	 */
	public void editingInstanceReplaced(Object oldIns, Object newIns, String workspaceRelativeFullFileName);
	
	/**
	 * Notifies EditorInterface that an editing instance has been renamed.
	 * @param ins Instance renamed.
	 * @param oldWorkspaceRelativeFullFileName Name of instance before rename.
	 * @param newWorkspaceRelativeFullFileName Name of instance after rename.
	 */
	public void editingInstanceRenamed(Object ins, String oldWorkspaceRelativeFullFileName, String newWorkspaceRelativeFullFileName);
}
