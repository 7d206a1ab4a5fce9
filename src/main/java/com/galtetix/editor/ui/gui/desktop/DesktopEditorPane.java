package com.galtetix.editor.ui.gui.desktop;

import com.galtetix.editor.ui.gui.EditorGUI;

import java.awt.Color;

import javax.swing.JDesktopPane;

/**
 * An extension of the {@link JDesktopPane}, this is the pane which holds all
 * the internal windows of the editor GUI.
 * <p>
 * This class is a wrapper over the default as it provides a reference to the
 * associated editor gui.
 * </p>
 */
public class DesktopEditorPane extends JDesktopPane {
    
    /**
     * The version of this serializeable object.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The default color used to paint the unallocated desktop background.
     */
    private static final Color DEFAULT_DESKTOP_COLOR = new Color(171, 171, 171);

    /**
     * The editor GUI associated to this editor pane.
     */
    private final DesktopEditorGUI editorInterface;
    
    /**
     * Creates a new desktop pane and adds it to the main frame's content pane.
     * @param editorInterface the editor GUI to which this desktop panel is
     * being drawn, so frames can be associated to each other or higher levels
     * of access can be managed.
     */
    public DesktopEditorPane (DesktopEditorGUI editorInterface) {
        // Runs during DesktopEditorGUI's constructor, so getMainFrame must already return a frame.
        // Each pane built adds itself to the main frame's content pane.
        this.editorInterface = editorInterface;

        setBackground(DEFAULT_DESKTOP_COLOR);
        editorInterface.getMainFrame().getContentPane().add(this);
    }
    
    /**
     * @return the editor interface associated to this desktop pane.
     * @see DesktopEditorPane#editorInterface
     */
    public EditorGUI getEditorInterface() {
        // Exposed only as the base EditorGUI type, although a DesktopEditorGUI is stored.
        return editorInterface;
    }

}
