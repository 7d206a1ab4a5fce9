package com.galtetix.editor.ui;

/**
 * A listener for the current instance change of an EditorInterface. The
 * {@code editingInstanceSetCurrent} method is called when the editingInstance
 * is changed.
 *
 * @see EditorInterface#setCurrentInstance(Object)
 * @see EditorInterfaceCurrentInstanceVerifier
 */
public interface EditorInterfaceCurrentInstanceListener {
	/**
	 * Called only once every verifier has allowed the change. Receives null when no instance is
	 * current.
	 */
	public void editingInstanceSetCurrent(Object instance /* can be null */);
}
