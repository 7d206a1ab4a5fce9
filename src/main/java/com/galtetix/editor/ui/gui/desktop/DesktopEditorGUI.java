package com.galtetix.editor.ui.gui.desktop;

import com.galtetix.editor.ui.gui.EditorGUI;

import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <p>
 * An extension of the basic {@link EditorGUI}, this provides a modular desktop
 * interface with draggable windows in a MDI interface. The main frame holds a
 * single desktop pane, with child windows internally for each opened file.
 * </p>
 * <p>
 * This currently doesn't provide any way of rearranging the windows within the
 * desktop pane automatically.
 * </p>
 */
public abstract class DesktopEditorGUI extends EditorGUI {
	        
    /**
     * The number of pixels that each new window is shifted by, so they don't
     * spawn directly on top of each other.
     */
    private static final int NEW_WINDOW_OFFSET = 32;
    
    /**
     * The desktop pane into which internal frames are added.
     */
    private final DesktopEditorPane desktopPane;

    /**
     * The list of open frames, most recently activated last.
     */
    final LinkedList<DesktopEditorInstanceFrame<?>> openFrames;
    
    /**
     * The map of current instances to their currently open frames.
     */
    private final Map<Object, DesktopEditorInstanceFrame<?>> framesOfInstances;
    
    /**
     * The map of current open frames to their current instances.
     */
    private final Map<DesktopEditorInstanceFrame<?>, Object> instancesOfFrames;
    
    /**
     * The current offset position for any new window, which will change by
     * {@link #NEW_WINDOW_OFFSET} each time a new window is opened, so the new
     * windows spawn cascading down and to the right automatically.
     */
    private int newWindowOffsetX = 0, newWindowOffsetY = 0;
    
    /**
     * Constructs the desktop gui and initialises GUI elements, creating the
     * desktop pane.
     */
    public DesktopEditorGUI() {
        // Called before the maps below are assigned, so an override must not reach them. The
        // default pane also adds itself to the main frame, which must already exist.
        desktopPane = getDefaultDesktopEditorPane();
        openFrames = new LinkedList<>();
        framesOfInstances = new HashMap<>();
        instancesOfFrames = new HashMap<>();
    }
    
    /**
     * Constructs the default desktop editor pane which will be used as the main
     * WYSIWIG editor interface.
     * @return the default desktop pane which will be used to hold all windows.
     */
    protected DesktopEditorPane getDefaultDesktopEditorPane() {
        return new DesktopEditorPane(this);
    }
    
    /**
     * @return the desktop pane which holds all the current internal frames.
     */
    protected DesktopEditorPane getDesktopPane() {
        return desktopPane;
    }
    
    /**
     * Overrides {@link EditorGUI#editingInstanceCreated(Object)} so that the
     * instance's frame is refreshed when the new instance has been created.
     */
    @Override
    public void editingInstanceCreated (Object ins) {
        super.editingInstanceCreated(ins);
        // Relies on editingInstanceAdded having already registered a frame for ins. With none, the
        // lookup yields null and this throws.
        getFrameOfActiveInstance(ins).refreshContainer();
        getFrameOfActiveInstance(ins).refreshTitle();
        getFrameOfActiveInstance(ins).refreshInstance();
    }
    
    /**
     * Overrides {@link EditorGUI#allowEditingInstanceAddition(Object, String)}
     * so that if a window already exists for a given instance, it will not be
     * re-opened, and instead the existing window will be selected.
     */
    @Override
    public boolean allowEditingInstanceAddition (
            Object ins,
            String workspaceRelativeFullFileName
    ) {
        // A name already open means a frame exists. It is restored from an icon first, so
        // selecting it makes it visible, and the method returns false even if either change is
        // vetoed.
        Object e = getEditor().getActiveInstanceOfFullName(
                workspaceRelativeFullFileName
        );
        if (e != null) {
            try {
                framesOfInstances.get(e).setIcon(false);
                framesOfInstances.get(e).setSelected(true);
            } catch (PropertyVetoException ex) {
                // Ignored if the change is vetoed
            }
            return false;
        } else {
            return super.allowEditingInstanceAddition(
                    ins,
                    workspaceRelativeFullFileName
            );
        }
    }
    
    /**
     * Overrides {@link EditorGUI#editingInstanceAdded(Object, String)} so that
     * an internal frame can be constructed to display and edit the instance.
     */
    @Override
    public void editingInstanceAdded (
            Object ins,
            String workspaceRelativeFullFileName
    ) {
        super.editingInstanceAdded(ins, workspaceRelativeFullFileName);
        
        DesktopEditorInstanceFrame<?> frame;
        // The frame's type parameter comes from the runtime class of ins, so ins must not be null.
        frame = new DesktopEditorInstanceFrame<>(this, ins.getClass());
        // Both maps must be filled before the refresh calls below, because the frame reads its own
        // instance and file name back through instancesOfFrames.
        instancesOfFrames.put(frame, ins);
        framesOfInstances.put(ins, frame);
        // The frame goes in at the front, but selecting it below fires its activation listener,
        // and setCurrentInstance then moves it to the end when the base class accepts the
        // instance.
        openFrames.addFirst(frame);
        
        desktopPane.add(frame);
        
        // Each axis wraps on its own once it passes the main frame's centre. For example, with
        // bounds 0,0 800x600, Y goes 32, 64 … 288 and then wraps to 0 at 320 (over 300), while X
        // carries on to 320, so the cascade leaves the diagonal.
        newWindowOffsetX += DesktopEditorGUI.NEW_WINDOW_OFFSET;
        newWindowOffsetY += DesktopEditorGUI.NEW_WINDOW_OFFSET;
        
        if (newWindowOffsetY > getMainFrame().getBounds().getCenterY()) {
            newWindowOffsetY = 0;
        }
        if (newWindowOffsetX > getMainFrame().getBounds().getCenterX()) {
            newWindowOffsetX = 0;
        }
        
        // Location must be set before refreshContainer, which clamps the frame's right and bottom
        // edges to the desktop pane using the frame's current bounds.
        frame.setLocation(newWindowOffsetX, newWindowOffsetY);
        frame.refreshContainer();
        frame.refreshTitle();
        frame.refreshInstance();
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // Ignored if the change is vetoed
        }
        
        getMainFrame().validate();
    }

    /**
     * Overrides {@link EditorGUI#editingInstanceRemoved(Object, String)} so
     * that the frame can be cleaned up and disposed after the editing instance
     * has been removed.
     */
    @Override
    public void editingInstanceRemoved (
            Object ins,
            String workspaceRelativeFullFileName
    ) {
        super.editingInstanceRemoved(ins, workspaceRelativeFullFileName);
        
        // The frame is fetched before either map entry is removed. The instance is assumed to have
        // a registered frame.
        DesktopEditorInstanceFrame<?> frame = framesOfInstances.get(ins);
        framesOfInstances.remove(ins);
        instancesOfFrames.remove(frame);
        openFrames.remove(frame);
        desktopPane.remove(frame);
        frame.dispose();
        
        if (openFrames.size() > 0) {
            try {
                // The end of openFrames holds the most recently activated frame still open.
                openFrames.getLast().setSelected(true);
            } catch (PropertyVetoException e) {
                // Ignored if the change is vetoed
            }
        } else {
            // When there are no more windows, reset the window position counter.
            newWindowOffsetX = 0;
            newWindowOffsetY = 0;
        }
        
        getMainFrame().validate();
        getMainFrame().repaint();
    }
    
    /**
     * Overrides {@link EditorGUI#editingInstanceRenamed(Object, String, String)}
     * to update the name on the frame to reflect the new filename.
     */
    @Override
    public void editingInstanceRenamed (
            Object instance,
            String oldFileName,
            String newFileName
    ) {
        super.editingInstanceRenamed(instance, oldFileName, newFileName);
        framesOfInstances.get(instance).refreshTitle();
    }

    /**
     * Overrides {@link EditorGUI#editingInstanceReplaced(Object, Object, String)}
     * so that the old instance's frame is reused to display the new instance.
     */
    @Override
    public void editingInstanceReplaced (
            Object oldInstance,
            Object newInstance,
            String fileName
    ) {
        super.editingInstanceReplaced(oldInstance, newInstance, fileName);
        
        // The frame is kept and re-keyed to the new instance. The same frame key in
        // instancesOfFrames is overwritten, so both maps stay one to one. Both must be updated
        // before the rebuild, which reads the instance through them.
        DesktopEditorInstanceFrame<?> frame = framesOfInstances.remove(oldInstance);
        framesOfInstances.put(newInstance, frame);
        instancesOfFrames.put(frame, newInstance);
        
        frame.structureAlteredExternalSource();
    }
    
    /**
     * Overrides {@link EditorGUI#editingInstanceSaveStateUpdated(Object, boolean, Object)}
     * to update the title to reflect the new modified state.
     */
    @Override
    public void editingInstanceSaveStateUpdated (
            Object instance,
            boolean state,
            Object changeSource
    ) {
        super.editingInstanceSaveStateUpdated(instance, state, changeSource);
        
        DesktopEditorInstanceFrame<?> frame = getFrameOfActiveInstance(instance);
        frame.refreshTitle();
        // Only an unsaved change that came from somewhere other than this frame or the editor
        // rebuilds the panel. Changes made in the frame are already on screen, and becoming saved
        // only needs the new title.
        if (changeSource != frame && state && changeSource != getEditor()) {
            frame.structureAlteredExternalSource();
        }
    }
    
    /**
     * Overrides {@link EditorGUI#setCurrentInstance(Object)} so that when an
     * instance is activated, its frame is moved to the end of the 'open frames'
     * list and selected so it is on top of all the other frames in the desktop
     * pane.
     */
    @Override
    public boolean setCurrentInstance (Object instance) throws NoSuchElementException {
        if (super.setCurrentInstance(instance)) {
            if (instance != null) {
                DesktopEditorInstanceFrame<?> f;
                try {
                    f = getFrameOfActiveInstance(instance);
                    openFrames.remove(f);
                    openFrames.addLast(f);
                    f.setSelected(true);
                } catch (PropertyVetoException e) {
                    // Ignored if the change is vetoed
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Retrieves the instance for the associated frame.
     * @param frame the frame to retrieve the instance of.
     * @return the instance being displayed and edited in the associated frame.
     */
    protected <T> T getActiveInstanceOfFrame (DesktopEditorInstanceFrame<T> frame) {
        // The cast is erased and unchecked at runtime, so a mismatch shows up only where the
        // caller uses the value.
        @SuppressWarnings("unchecked") /*Instances map guarantees the type check */
        T ins = (T) instancesOfFrames.get(frame);
        return ins;
    }
    
    /**
     * Retrieves the frame for the associated instance.
     * @param ins the instance to retrieve the frame for.
     * @return the frame for the instance being displayed and edited in the frame.
     */
    protected <T> DesktopEditorInstanceFrame<T> getFrameOfActiveInstance (T ins) {
        @SuppressWarnings("unchecked") // Instances map guarantees the type check.
        DesktopEditorInstanceFrame<T> frame = (DesktopEditorInstanceFrame<T>)
                framesOfInstances.get(ins);
        return frame;
    }

    /**
     * Retrieves the full filename associated with the instance of a given frame.
     * @param frame the frame to retrieve the full file name of.
     * @return the full workspace-relative file name of the instance being
     * displayed and edited in the associated frame.
     */
    protected <T> String getFullFileNameOfFrame (DesktopEditorInstanceFrame<T> frame) {
        return getEditor().getFullFileNameOfActiveInstance(
                instancesOfFrames.get(frame)
        );
    }
    
    /**
     * Returns the frame where the instance, represented here by it's filename,
     * is being edited.
     * 
     * @param workspaceRelativeFullFileName the workspace-relative full filename
     * @return the DesktopEditorInstanceFrame, if the instance is currently open
     * in the GUI under the given name, or null otherwise.
     */
    protected <T> DesktopEditorInstanceFrame<T> getFrameOfFullFileName (
            String workspaceRelativeFullFileName
    ) {
        // A name with no active instance normally yields no frame, so this returns null.
        @SuppressWarnings("unchecked")
        // This is guaranteed by the frame-instance map.
        DesktopEditorInstanceFrame<T> frame = (DesktopEditorInstanceFrame<T>)
                framesOfInstances.get(
                    getEditor().getActiveInstanceOfFullName(workspaceRelativeFullFileName)
                );
        return frame;
    }
}
