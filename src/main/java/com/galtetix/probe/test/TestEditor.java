/*
 * Holds one shared test setup in static fields: a game named Test, an editor core driven by a
 * console interface, a workspace over res/content and the type registry singleton.
 */
package com.galtetix.probe.test;

import com.galtetix.editor.EditorCore;
import com.galtetix.editor.ui.ConsoleEditorInterface;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.probe.game.model.Game;
import com.galtetix.util.Workspace;

public class TestEditor {
    public static final Game game = new Game("Test");
    public static final EditorCore editor;
    public static final ConsoleEditorInterface editorInterface = new ConsoleEditorInterface();
    public static final Workspace workspace;
    public static final GameEditorTypeRegistry typeRegistry;

    static {
        // The workspace and registry are set on the editor here, before any other class can read
        // these fields.
        editor = new EditorCore(editorInterface);
        workspace = new Workspace("res/content");
        editor.setWorkspace(workspace);
        typeRegistry = GameEditorTypeRegistry.getInstance();
        editor.setTypeRegistry(typeRegistry);
    }
}
