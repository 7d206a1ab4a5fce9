/*
 * One object that ProbeEditorCore asks to approve workspace changes and then notifies of them.
 */
package com.galtetix.probe.editor;

import com.galtetix.editor.EditorInterface;

public interface ProbeEditorInterface extends EditorInterface, ProbeEditorWorkspaceChangeListener,
        ProbeEditorWorkspaceChangeVerifier
{
    ProbeEditorCore getEditor();
}
