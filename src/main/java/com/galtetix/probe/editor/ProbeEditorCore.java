/*
 * Extends the generic editor core with two more workspaces, one for raw files and one for compiled
 * output, and run requires both. Each setter validates the workspace, asks the attached
 * ProbeEditorInterface whether to accept it, stores it, then notifies that same interface.
 * Failures are reported through its error reporter. Only a ProbeEditorInterface can be attached,
 * which lets the getter narrow its type.
 */
package com.galtetix.probe.editor;

import com.galtetix.editor.EditorCore;
import com.galtetix.editor.EditorInterface;
import com.galtetix.editor.NoWorkspaceSetException;
import com.galtetix.util.Workspace;

import java.io.IOException;

public class ProbeEditorCore extends EditorCore
{
    private static final String ERROR_PROBE_EDITOR_INTERFACE = "Probe Editor Cores need a Probe Editor Interface";
    private Workspace rawWorkspace;
    private Workspace compileWorkspace;

    public ProbeEditorCore()
    {
    }

    public ProbeEditorCore(ProbeEditorInterface e)
    {
        super(e);
    }
    
    public Workspace getRawWorkspace()
    {
        return rawWorkspace;
    }

    /**
     * Null is rejected outright. A validation failure or a veto returns false and leaves the field
     * unchanged. An editor interface must already be attached, because every path calls back into
     * it. Synchronization keeps the check, store and notify steps of concurrent setters from
     * interleaving.
     */
    public synchronized boolean setRawWorkspace(Workspace rawWorkspace)
    {
        if (rawWorkspace == null)
            throw new NullPointerException();
        try
        {
            rawWorkspace.validate();
            // The verifier is asked only after validate succeeds. Returning false skips both the
            // store and the update notification.
            if (!getEditorInterface().allowRawWorkspaceUpdate(rawWorkspace))
                return false;
            this.rawWorkspace = rawWorkspace;
            getEditorInterface().rawWorkspaceUpdated(rawWorkspace);
            return true;
        }
        catch (IOException e)
        {
            getEditorInterface().getErrorReporter().reportThrowable(e);
            return false;
        }
        catch (SecurityException e)
        {
            getEditorInterface().getErrorReporter().reportThrowable(e);
            return false;
        }
    }

    public Workspace getCompileWorkspace()
    {
        return compileWorkspace;
    }

    /**
     * Same sequence as setRawWorkspace, using the compile-workspace verifier and listener methods.
     */
    public synchronized boolean setCompileWorkspace(Workspace compileWorkspace)
    {
        if (compileWorkspace == null)
            throw new NullPointerException();
        try
        {
            compileWorkspace.validate();
            if (!getEditorInterface().allowCompileWorkspaceUpdate(compileWorkspace))
                return false;
            this.compileWorkspace = compileWorkspace;
            getEditorInterface().compileWorkspaceUpdated(compileWorkspace);
            return true;
        }
        catch (IOException e)
        {
            getEditorInterface().getErrorReporter().reportThrowable(e);
            return false;
        }
        catch (SecurityException e)
        {
            getEditorInterface().getErrorReporter().reportThrowable(e);
            return false;
        }
    }

    @Override
    public void setEditorInterface(EditorInterface editorInterface) throws IllegalStateException,
            IllegalArgumentException
    {
        // Enforces the invariant that getEditorInterface relies on for its downcast.
        if (!(editorInterface instanceof ProbeEditorInterface))
            throw new IllegalArgumentException(ERROR_PROBE_EDITOR_INTERFACE);
        super.setEditorInterface(editorInterface);
    }
    
    @Override
    public ProbeEditorInterface getEditorInterface()
    {
        return (ProbeEditorInterface)super.getEditorInterface();
    }
    
    @Override
    public void run()
    {
        // Both checks run before super.run, so the base editor never starts without these two
        // workspaces.
        if (rawWorkspace == null)
            throw new NoWorkspaceSetException("A raw-file workspace is required.");
        if (compileWorkspace == null)
            throw new NoWorkspaceSetException("A compile-file workspace is required.");
        super.run();
    }
}
