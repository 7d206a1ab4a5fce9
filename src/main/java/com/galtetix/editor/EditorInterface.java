/*
 * Combines every editor listener and verifier with the binding to one EditorCore, an error
 * reporter, and a run method that starts the interface.
 */
package com.galtetix.editor;

public interface EditorInterface extends Runnable, EditorWorkspaceChangeListener, EditorTypeRegistryChangeListener, EditorInstanceSetListener, EditorInstanceStateListener, EditorInstanceSetVerifier, EditorTypeRegistryChangeVerifier, EditorWorkspaceChangeVerifier {
	public void setEditor(EditorCore editor) throws IllegalStateException, EditorChangeRejectionException;
	public EditorCore getEditor();
	public EditorErrorReporter getErrorReporter();

	@Override
	public void run() throws NullPointerException;
}
