package com.galtetix.editor;

import com.galtetix.util.Workspace;

/**
 * A class that implements this interface can refuse an attempt to change
 * the workspace on an editor.
 */
public interface EditorWorkspaceChangeVerifier {
	/**
	 * The editor will call this method to ask the verifier if it's OK to switch the workspace to
	 * the given one. If the verifier does not allow the change, then the change will not happen.
	 * @param workspace The workspace to switch to. Not null.
	 * @return true if it's OK to change the workspace to the given one, false if not.
	 */
	public boolean	allowWorkspaceUpdate(Workspace workspace);
}
