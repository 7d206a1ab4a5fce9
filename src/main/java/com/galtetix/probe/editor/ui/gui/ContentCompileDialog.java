/*
 * Modal "Compile Level" dialog owned by the definition editor's main frame. The editor creates it
 * through an overridable factory and subscribes it to workspace and type registry changes.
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
 * Because the dialog is modal, showCompileDialog's setVisible(true) does not return until the
 * dialog is hidden.
 */
public class ContentCompileDialog extends JDialog
	implements	EditorTypeRegistryChangeListener,
				EditorWorkspaceChangeListener,
				EditorInterfaceCurrentInstanceListener {

	// Rules, control, competence
	private final DefinitionEditorInterface editorInterface;
	
	/**
	 * Creates the modal level compile dialog.
	 * 
	 * @param editorInterface
	 */
	public ContentCompileDialog(DefinitionEditorInterface editorInterface) {
		
		// Initialize basics
		super(editorInterface.getMainFrame(), "Compile Level", true);
		
		// Set rules
		this.editorInterface = editorInterface;
	}
	
	
	
	
	
	
	// ----- LISTENER INTERFACE IMPLEMENTATION -----
	
	public void workspaceUpdated(Workspace workspace) {}
	
	/**
	 * Reached on registry changes because the editor passes this dialog to
	 * addEditorTypeRegistryChangeListener right after creating it.
	 */
	public void typeRegistryChanged(TypeRegistry typeRegistry) {}

	/**
	 * Required by the current-instance listener interface; the instance arrives as a plain Object.
	 */
	public void editingInstanceSetCurrent(Object instance) {}
}
