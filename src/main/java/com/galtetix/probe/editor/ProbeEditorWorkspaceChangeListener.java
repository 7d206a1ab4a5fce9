/*
 * Called by ProbeEditorCore only after a new workspace has been stored.
 */
package com.galtetix.probe.editor;

import com.galtetix.util.Workspace;

public interface ProbeEditorWorkspaceChangeListener
{
    void rawWorkspaceUpdated(Workspace newRaw);
    
    void compileWorkspaceUpdated(Workspace newCompile);
}
