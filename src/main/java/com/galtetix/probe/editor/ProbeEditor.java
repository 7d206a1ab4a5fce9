/*
 * Starts the definition editor. It sets the system look and feel, builds a
 * DefinitionEditorInterface wrapped in a ProbeEditorCore, attaches the game type registry and
 * three workspaces from fixed relative directories, then runs the core on a new thread. Progress
 * is printed to standard output between the steps.
 */
package com.galtetix.probe.editor;

import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.probe.editor.ui.gui.desktop.DefinitionEditorInterface;
import com.galtetix.util.Workspace;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ProbeEditor
{
    public static final String DEFAULT_CONTENT_DIRECTORY = "res/content";
    public static final String DEFAULT_RAW_DIRECTORY = "res/raw";
    public static final String DEFAULT_COMPILE_DIRECTORY = "res/levels";

    public static void main(String[] args) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, UnsupportedLookAndFeelException, NoSuchFieldException, SecurityException,
            TopLevelTypeException
    {
        System.out.println("Setting look and feel...");
        // Set before any Swing component is created, so the interface built next picks up the
        // system look and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        System.out.println("done!");
        System.out.println("creating editor...");
        DefinitionEditorInterface definitionEditor = new DefinitionEditorInterface();
        // The constructor takes a ProbeEditorInterface, so the core can call the interface's
        // workspace verifier and listener methods.
        ProbeEditorCore core = new ProbeEditorCore(definitionEditor);
        System.out.println("done!");
        System.out.println("applying registry...");
        core.setTypeRegistry(GameEditorTypeRegistry.getInstance());
        System.out.println("done!");
        System.out.println("applying workspace...");
        // The raw and compile workspaces must be set before the thread starts. ProbeEditorCore.run
        // throws NoWorkspaceSetException if either is still null, which is also the case when its
        // setter returned false.
        core.setWorkspace(new Workspace(DEFAULT_CONTENT_DIRECTORY));
        core.setRawWorkspace(new Workspace(DEFAULT_RAW_DIRECTORY));
        core.setCompileWorkspace(new Workspace(DEFAULT_COMPILE_DIRECTORY));
        System.out.println("done!");
        System.out.println("launching editor...");
        // main returns after starting this thread, and the JVM keeps running because the new
        // thread inherits non-daemon status from main.
        Thread t = new Thread(core);
        t.start();
        System.out.println("done!");
    }
}
