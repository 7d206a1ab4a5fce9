/*
 * Modal "Import Raw Data" dialog owned by the definition editor's main frame. The editor builds it
 * through getDefaultContentImportDialog, which subclasses may override, and registers it for
 * workspace and type registry notifications.
 */
package com.galtetix.probe.editor.ui.gui;

import com.galtetix.editor.EditorTypeRegistryChangeListener;
import com.galtetix.editor.EditorWorkspaceChangeListener;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.EditorInterfaceCurrentInstanceListener;
import com.galtetix.probe.editor.ui.gui.desktop.DefinitionEditorInterface;
import com.galtetix.util.Workspace;

import javax.swing.JDialog;

/**
 * Modality means showImportDialog, which calls setVisible(true), blocks its caller until the
 * dialog is hidden.
 */
public class ContentImportDialog extends JDialog
	implements	EditorTypeRegistryChangeListener,
				EditorWorkspaceChangeListener,
				EditorInterfaceCurrentInstanceListener {
	
	// Rules, competence
	private final DefinitionEditorInterface editorInterface;

	/**
	 * Creates the modal raw data import dialog.
	 * 
	 * @param editorInterface
	 */
	public ContentImportDialog(DefinitionEditorInterface editorInterface) {
		
		// Initialize basics
		super(editorInterface.getMainFrame(), "Import Raw Data", true);
		
		// Set rules
		this.editorInterface = editorInterface;
	}

	
	
	
	
	
	// ----- LISTENER INTERFACE IMPLEMENTATIONS -----
	
	public void typeRegistryChanged(TypeRegistry typeRegistry) {
		
	}
	
	/**
	 * Called with the new workspace because the editor constructor passes this dialog to
	 * addEditorWorkspaceChangeListener.
	 */
	public void workspaceUpdated(Workspace workspace) {
		
	}
	
	/**
	 * Declared by the current-instance listener interface; the instance arrives untyped, as
	 * Object.
	 */
	public void editingInstanceSetCurrent(Object instance) {
		
	}
}
