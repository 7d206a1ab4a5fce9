package com.galtetix.editor;

import com.galtetix.util.Workspace;

/**
 * AbstractEditorInterface passes null when it detaches from an editor.
 */
public interface EditorWorkspaceChangeListener {
	/**
	 * Notifies EditorInterface that a new Workspace is used by the Editor.
	 * @param newWorkspace New workspace used.
	 */
	public void workspaceUpdated(Workspace newWorkspace);
}
