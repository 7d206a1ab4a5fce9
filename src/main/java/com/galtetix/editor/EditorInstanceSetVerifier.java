package com.galtetix.editor;

/**
 * Each check runs before EditorCore changes any state. A false result makes the editor method
 * return false (or null for creation). During attach or detach, a refusal throws
 * EditorChangeRejectionException.
 */
public interface EditorInstanceSetVerifier {
	/**
	 * Asked after the top level type check and before the instance is constructed.
	 */
	public boolean allowEditingInstanceCreation(Class<?> type);
	
	/**
	 * Verifies whether or not an instance can be added to the editing instances.
	 * @param ins Instance to be tracked.
	 * @param workspaceRelativeFullFileName Workspace relative file name used to identify the instance.
	 * @see EditorCore#addEditingInstance(Object, String)
	 */
	public boolean allowEditingInstanceAddition(Object ins, String workspaceRelativeFullFileName);
	
	/**
	 * Verifies whether or not an instance can be removed from the editing instances.
	 * @param ins Instance to be removed.
	 * @param workspaceRelativeFullFileName Workspace relative file name used to identify the instance.
	 * @see EditorCore#removeEditingInstance(Object, String)
	 */
	public boolean allowEditingInstanceRemove(Object ins, String workspaceRelativeFullFileName);
	
	/**
	 * Verifies whether or not an instance can be renamed inside the editor.
	 * @param ins Instance to be renamed.
	 * @param oldWorkspaceRelativeFullFileName Workspace relative file name previously used in the editor.
	 * @param newWorkspaceRelativeFullFileName Workspace relative file name now used in the editor.
	 * @see EditorCore#updateNameOfInstance(Object, String, String)
	 */
	public boolean allowEditingInstanceRename(Object ins, String oldWorkspaceRelativeFullFileName, String newWorkspaceRelativeFullFileName);
	
	/**
	 * Verifies whether or not an instance can be replaced inside the editor.
	 * @param oldEditingInstance Instance previously used in the editor.
	 * @param newEditingInstance Instance now used in the editor.
	 * @param workspaceRelativeFullFileName Workspace relative file name used in the editor.
	 * @see EditorCore#updateInstanceOfName(String, Object, Object, Object)
	 */
	public boolean allowEditingInstanceReplace(Object oldEditingInstance, Object newEditingInstance, String workspaceRelativeFullFileName);
}
