/*
 * Asked by ProbeEditorCore before storing a workspace. Returning false keeps the current one.
 */
package com.galtetix.probe.editor;

import com.galtetix.util.Workspace;

public interface ProbeEditorWorkspaceChangeVerifier
{
    boolean allowCompileWorkspaceUpdate(Workspace newWorkspace);
    
    boolean allowRawWorkspaceUpdate(Workspace newWorkspace);
}
