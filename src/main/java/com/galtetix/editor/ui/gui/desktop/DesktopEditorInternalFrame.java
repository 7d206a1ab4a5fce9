package com.galtetix.editor.ui.gui.desktop;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * <p>
 * Extends the basic {@link JInternalFrame} with elements specific for the
 * {@link DesktopEditorGUI}, currently just linking them back to the associated
 * editor GUI.
 * </p>
 */
public class DesktopEditorInternalFrame extends JInternalFrame {
    
    /**
     * The version of this serializeable object.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * A reference to the GUI to which this Editor Frame is associated.
     */
    private final DesktopEditorGUI editorInterface;

    /**
     * Initialises the frame, prevents closing via the default close
     * operation, and sets up the frame icon to be the same as the main frame's
     * icon.
     * @param editorInterface {@link DesktopEditorInternalFrame#editorInterface}
     */
    public DesktopEditorInternalFrame (
            DesktopEditorGUI editorInterface,
            String title,
            boolean resizable,
            boolean closable,
            boolean maximizable,
            boolean iconifiable
    ) {
        super(title, resizable, closable, maximizable, iconifiable);
        this.editorInterface = editorInterface;
        try {
            // Any failure here, such as a missing main frame or icon image, leaves the default
            // frame icon.
            this.setFrameIcon(new ImageIcon(editorInterface.getMainFrame().getIconImage()));
        } catch (Exception e) {
            // If we cant get the main frame image, then we cant set it.
        }
        // Clicking close then only fires internalFrameClosing, and the frame is disposed by the
        // GUI once the editor removes its instance.
        setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * @return {@link DesktopEditorInternalFrame#editorInterface}
     */
    public DesktopEditorGUI getEditorInterface() {
        return editorInterface;
    }
}
