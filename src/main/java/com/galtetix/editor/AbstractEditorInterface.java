/*
 * Binds an interface to one EditorCore and replays that core's registry, workspace and open
 * instances through the interface's own verifier and listener callbacks. setEditor first detaches
 * the old core with clearEditor, which vetoes or announces each item as dropped by passing null.
 * It then attaches the new core with initEditor, which vetoes or announces each item as added. If
 * the new core is rejected, the old core is restored and re-initialized before the rejection is
 * rethrown.
 */
package com.galtetix.editor;

import java.util.Set;

public abstract class AbstractEditorInterface implements EditorInterface {
	private EditorCore editor;
	
	@Override
	public void setEditor(EditorCore editor) throws IllegalStateException, EditorChangeRejectionException {
		// Passing the core already held, including null when none is held, does nothing, so no
		// callbacks are repeated.
		if(editor == this.editor) {
			return;
		}
		EditorCore old = this.editor;
		// Runs before the field changes, so a rejected detach leaves the old core bound.
		clearEditor();
		this.editor = editor;
		try {
			initEditor();
		} catch (EditorChangeRejectionException e) {
			// The old core was already cleared, so it must be announced again; if it is now
			// rejected too, the interface has no consistent state.
			this.editor = old;
			try {
				initEditor();
			} catch (EditorChangeRejectionException e2) {
				throw new IllegalStateException(e2);
			}
			throw e;
		}
	}
	
	protected void clearEditor() throws EditorChangeRejectionException {
		if(getEditor() == null) {
			return;
		}
		// Every veto is checked before any notification, so a rejection leaves the listeners
		// unnotified.
		if(!allowTypeRegistryChange(null)) {
			throw new EditorChangeRejectionException(getEditor().getTypeRegistry(), false);
		}
		if(!allowWorkspaceUpdate(null)) {
			throw new EditorChangeRejectionException(getEditor().getWorkspace(), false);
		}
		for(Object ins : getEditor().getActiveInstancesLocal()) {
			String name = getEditor().getFullFileNameOfActiveInstance(ins);
			if(!allowEditingInstanceRemove(ins, name)) {
				throw new EditorChangeRejectionException(ins, name, false);
			}
		}
		for(Object ins : getEditor().getActiveInstancesLocal()) {
			String name = getEditor().getFullFileNameOfActiveInstance(ins);
			editingInstanceRemoved(ins, name);
		}
		workspaceUpdated(null);
		typeRegistryChanged(null);
	}
	
	protected void initEditor() throws EditorChangeRejectionException {
		if(getEditor() == null) {
			return;
		}
		if(!allowTypeRegistryChange(getEditor().getTypeRegistry())) {
			throw new EditorChangeRejectionException(getEditor().getTypeRegistry(), true);
		}
		if(!allowWorkspaceUpdate(getEditor().getWorkspace())) {
			throw new EditorChangeRejectionException(getEditor().getWorkspace(), true);
		}
		for(Object ins : getEditor().getActiveInstancesLocal()) {
			String name = getEditor().getFullFileNameOfActiveInstance(ins);
			if(!allowEditingInstanceAddition(ins, name)) {
				throw new EditorChangeRejectionException(ins, name, true);
			}
		}
		for(Object ins : getEditor().getActiveInstancesLocal()) {
			String name = getEditor().getFullFileNameOfActiveInstance(ins);
			editingInstanceAdded(ins, name);
		}
		typeRegistryChanged(getEditor().getTypeRegistry());
		workspaceUpdated(getEditor().getWorkspace());
	}
	
	@Override
	public EditorCore getEditor() {
		return editor;
	}
	
	protected Set<Object> getActiveInstancesLocal() {
		return getEditor().getActiveInstancesLocal();
	}
	
	protected Set<String> getActiveFileNamesLocal() {
		return getEditor().getActiveFileNamesLocal();
	}
	
	@Override
	public abstract EditorErrorReporter getErrorReporter();
	
	@Override
	public abstract void run() throws NullPointerException;
}
