/*
 * Builds the editor's File, Internalize and Help menus, installs itself as the main frame's menu
 * bar, and forwards every item click to a matching method on the EditorGUI it was given. It also
 * receives type-registry, instance-set, current-instance and save-state events and turns them into
 * enabled states. New and Open follow whether any concrete top-level type exists, Save, Save as,
 * Close and Internalize follow the current instance, and Save all follows the editor's active
 * instance count. Each decision is made from the event arguments or by querying the editor
 * interface when the event arrives; the bar keeps no editing state of its own.
 */
package com.galtetix.editor.ui.gui;

import com.galtetix.editor.EditorInstanceSetListener;
import com.galtetix.editor.EditorInstanceStateListener;
import com.galtetix.editor.EditorTypeRegistryChangeListener;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.EditorInterfaceCurrentInstanceListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * One object implements all four listener interfaces so it can be registered for every event that
 * affects menu state; callbacks that change no item are left empty.
 */
public class EditorGUIMenuBar extends JMenuBar implements EditorTypeRegistryChangeListener, EditorInstanceSetListener,
        EditorInterfaceCurrentInstanceListener, EditorInstanceStateListener {

    private static final long serialVersionUID = 1L;

    // Menus
    private static final String LABEL_FILE_MENU = "File";
    private static final String LABEL_FILE_MENU_ITEM_NEW = "New";
    private static final String LABEL_FILE_MENU_ITEM_OPEN = "Open";
    private static final String LABEL_FILE_MENU_ITEM_CLOSE = "Close";
    private static final String LABEL_FILE_MENU_ITEM_SAVE = "Save";
    private static final String LABEL_FILE_MENU_ITEM_SAVE_ASS = "Save as";
    private static final String LABEL_FILE_MENU_ITEM_SAVE_ALL = "Save all";
    private static final String LABEL_INTERNALIZE_MENU = "Internalize";
    private static final String LABEL_INTERNALIZE_MENU_ITEM_CURRENT = "Internalize current";
    private static final String LABEL_HELP_MENU = "Help";
    private static final String LABEL_HELP_MENU_ITEM_SHOW_LOG = "Show error log";
    private static final String LABEL_HELP_MENU_ITEM_ABOUT = "About %s...";

    /**
     * Receives every action the items trigger and is queried in the callbacks for unsaved changes,
     * the active instance count and the current instance.
     */
    private final EditorGUI editorInterface;

    // File menu
    private final JMenu fileMenu;
    private final JMenuItem newFileItem;
    private final ActionListener newFileActionListener;
    private final JMenuItem openFileItem;
    private final ActionListener openFileActionListener;
    private final JMenuItem closeFileItem;
    private final ActionListener closeFileActionListener;
    private final JMenuItem saveItem;
    private final ActionListener saveActionListener;
    private final JMenuItem saveAsItem;
    private final ActionListener saveAsActionListener;
    private final JMenuItem saveAllItem;
    private final ActionListener saveAllActionListener;

    // Internalisation menu
    private final JMenu internalizeMenu;
    private final JMenuItem internalizeCurrentItem;
    private final ActionListener internalizeCurrentActionListener;

    // Help menu
    private final JMenu helpMenu;
    private final JMenuItem throwableDialogItem;
    private final ActionListener throwableDialogActionListener;
    private final JMenuItem aboutItem;
    private final ActionListener aboutActionListener;

    /**
     * Every item starts enabled, which is Swing's default, and stays so until the callbacks below
     * first adjust it.
     */
    public EditorGUIMenuBar(EditorGUI editorInterface) {
        super();
        this.editorInterface = editorInterface;
        // The bar installs itself on the frame here, so callers need not call setJMenuBar; the
        // menus added afterwards appear in the installed bar.
        editorInterface.getMainFrame().setJMenuBar(this);

        // File menu
        fileMenu = new JMenu(LABEL_FILE_MENU);

        // New file menu item (Ctrl + N)
        newFileItem = new JMenuItem(LABEL_FILE_MENU_ITEM_NEW);
        // An accelerator fires the item's action listeners without opening the menu; a disabled
        // item ignores its shortcut, so the enable rules in the callbacks also gate the keys.
        newFileItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        newFileActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The listener forwards the click with no checks of its own; any validation of the
                // request is left to EditorGUI.
                EditorGUIMenuBar.this.editorInterface.requestNewInstanceAction();
            }

        };
        newFileItem.addActionListener(newFileActionListener);
        fileMenu.add(newFileItem);

        // Open file menu item (Ctrl + O)
        openFileItem = new JMenuItem(LABEL_FILE_MENU_ITEM_OPEN);
        openFileItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        openFileActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                EditorGUIMenuBar.this.editorInterface.requestOpenFilesToInstancesAction();
            }

        };
        openFileItem.addActionListener(openFileActionListener);
        fileMenu.add(openFileItem);

        // Close file menu item (Ctrl + W)
        closeFileItem = new JMenuItem(LABEL_FILE_MENU_ITEM_CLOSE);
        closeFileItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        closeFileActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                EditorGUIMenuBar.this.editorInterface.requestCloseCurrentInstanceAction();
            }

        };
        closeFileItem.addActionListener(closeFileActionListener);
        fileMenu.add(closeFileItem);

        // The separator splits the New, Open and Close group from the three save items.
        fileMenu.addSeparator();

        // Save file menu item (Ctrl + S)
        saveItem = new JMenuItem(LABEL_FILE_MENU_ITEM_SAVE);
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // No current-instance check happens here; the item is only clickable when
                // editingInstanceSetCurrent or editingInstanceSaveStateUpdated has enabled it.
                EditorGUIMenuBar.this.editorInterface.saveCurrentInstanceAction();
            }

        };
        saveItem.addActionListener(saveActionListener);
        fileMenu.add(saveItem);

        // Save file as menu item (Ctrl + Shift + S)
        saveAsItem = new JMenuItem(LABEL_FILE_MENU_ITEM_SAVE_ASS);
        // Save as shares the S key with Save and is distinguished only by the added Shift
        // modifier.
        saveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        saveAsActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                EditorGUIMenuBar.this.editorInterface.saveCurrentInstanceAsAction();
            }

        };
        saveAsItem.addActionListener(saveAsActionListener);
        fileMenu.add(saveAsItem);

        // Save all files menu item (Ctrl + Shift + A)
        saveAllItem = new JMenuItem(LABEL_FILE_MENU_ITEM_SAVE_ALL);
        saveAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        saveAllActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Enabled only while the editor reports at least one active instance, see
                // editingInstanceAdded and editingInstanceRemoved.
                EditorGUIMenuBar.this.editorInterface.saveAllInstancesAction();
            }

        };
        saveAllItem.addActionListener(saveAllActionListener);
        fileMenu.add(saveAllItem);

        add(fileMenu);

        // Internalize menu
        internalizeMenu = new JMenu(LABEL_INTERNALIZE_MENU);

        // Internalize current file menu item (Ctrl + Shift + Alt + C)
        internalizeCurrentItem = new JMenuItem(LABEL_INTERNALIZE_MENU_ITEM_CURRENT);
        internalizeCurrentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
        internalizeCurrentActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Only reachable while the current instance implements ExternalReferenceable,
                // because editingInstanceSetCurrent disables the item otherwise.
                EditorGUIMenuBar.this.editorInterface.internalizeCurrentInstanceAction();
            }

        };
        internalizeCurrentItem.addActionListener(internalizeCurrentActionListener);
        internalizeMenu.add(internalizeCurrentItem);
        add(internalizeMenu);

        // Help menu
        helpMenu = new JMenu(LABEL_HELP_MENU);

        // Open error dialog item (Ctrl + Shift + E)
        throwableDialogItem = new JMenuItem(LABEL_HELP_MENU_ITEM_SHOW_LOG);
        throwableDialogItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        throwableDialogActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The error reporter is shown as it stands; the menu neither clears nor refreshes
                // the errors it holds.
                EditorGUIMenuBar.this.editorInterface.getErrorReporter().setVisible(true);
            }

        };
        throwableDialogItem.addActionListener(throwableDialogActionListener);
        helpMenu.add(throwableDialogItem);

        // Open about dialog menu item
        aboutItem = new JMenuItem(String.format(LABEL_HELP_MENU_ITEM_ABOUT, editorInterface.getEditorName()));
        // The About label above is formatted once from the editor name when the bar is built, so a
        // name "Foo" gives "About Foo..."; the label is not rebuilt afterwards.
        aboutActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                EditorGUIMenuBar.this.editorInterface.getAboutDialog().setVisible(true);
            }

        };
        aboutItem.addActionListener(aboutActionListener);
        helpMenu.add(aboutItem);

        add(helpMenu);
    }

    public EditorGUI getEditorInterface() {
        return editorInterface;
    }

    public JMenu getFileMenu() {
        return fileMenu;
    }

    /**
     * The item getters let other code adjust items directly; the callbacks below also go through
     * them rather than the fields.
     */
    public JMenuItem getNewFileItem() {
        return newFileItem;
    }

    public JMenuItem getOpenFileItem() {
        return openFileItem;
    }

    public JMenuItem getSaveItem() {
        return saveItem;
    }

    public JMenuItem getSaveAsItem() {
        return saveAsItem;
    }

    public JMenuItem getSaveAllItem() {
        return saveAllItem;
    }

    public JMenuItem getCloseFileItem() {
        return closeFileItem;
    }

    public JMenu getInternalizeMenu() {
        return internalizeMenu;
    }

    public JMenuItem getInternalizeCurrentItem() {
        return internalizeCurrentItem;
    }

    /**
     * Overrides JMenuBar.getHelpMenu to return the Help menu built in the constructor.
     */
    @Override
    public JMenu getHelpMenu() {
        return helpMenu;
    }

    public JMenuItem getThrowableDialogItem() {
        return throwableDialogItem;
    }

    public JMenuItem getAboutItem() {
        return aboutItem;
    }

    @Override
    public void typeRegistryChanged(TypeRegistry typeRegistry) {
        // A null registry counts as having no types. A registry with 0 concrete top-level types
        // disables both New and Open; one with 2 enables both. Open is gated exactly like New.
        boolean typesAvailabe = (typeRegistry != null && typeRegistry.getConcreteTopLevelTypes().size() > 0);
        // If none of the types are instantiable at the top level, disable instantiation
        // components
        getNewFileItem().setEnabled(typesAvailabe);
        getOpenFileItem().setEnabled(typesAvailabe);
    }

    @Override
    public void editingInstanceSetCurrent(Object instance) {
        // Save needs a current instance and unsaved changes in it as reported by the editor, while
        // Save as and Close need only an instance; passing null disables all four items.
        getSaveItem().setEnabled(instance != null && editorInterface.getEditor().instanceHasUnsavedChanges(instance));
        getSaveAsItem().setEnabled(instance != null);
        getCloseFileItem().setEnabled(instance != null);
        // For example, a current instance that does not implement ExternalReferenceable leaves
        // Internalize disabled while Close and Save as stay enabled.
        getInternalizeCurrentItem().setEnabled(instance != null && instance instanceof ExternalReferenceable);
    }

    /**
     * Creation alone changes no item; the Save all state is recomputed when the instance is added.
     */
    @Override
    public void editingInstanceCreated(Object instance) {
        // Nothing to do
    }

    @Override
    public void editingInstanceAdded(Object instance, String fileName) {
        // The count is re-read from the editor rather than tracked here; after the only instance
        // is removed it is 0 and Save all is disabled.
        getSaveAllItem().setEnabled(editorInterface.getEditor().getActiveInstanceCount() > 0);
    }

    @Override
    public void editingInstanceReplaced(Object oldInstance, Object newInstance, String fileName) {
        // Nothing to do
    }

    @Override
    public void editingInstanceRemoved(Object instance, String fileName) {
        getSaveAllItem().setEnabled(editorInterface.getEditor().getActiveInstanceCount() > 0);
    }

    @Override
    public void editingInstanceSaveStateUpdated(Object instance, boolean hasUnsavedChanges, Object changeSource) {
        // Reference comparison with the editor's current instance: save-state changes of other
        // open instances are ignored, and their state is applied by editingInstanceSetCurrent once
        // they become current.
        if (instance == editorInterface.getCurrentInstance()) {
            getSaveItem().setEnabled(hasUnsavedChanges);
        }
    }

    @Override
    public void editingInstanceNewStateUpdated(Object instance, boolean newStatus) {
        // Nothing to do
    }

    @Override
    public void editingInstanceRenamed(Object instance, String oldFileName, String newFileName) {
        // Nothing to do
    }

}
