package com.galtetix.editor.ui;

/**
 * A verifier for the current instance change of an EditorInterface. The
 * {@code allowEditingInstanceSetCurrent} method is called before the
 * editingInstance is changed. If any verifier disallows this change, it is not
 * executed.
 *
 * @see EditorInterface#setCurrentInstance(Object)
 * @see EditorInterfaceCurrentInstanceListener
 */
public interface EditorInterfaceCurrentInstanceVerifier {
	/**
	 * @return whether or not switching to {@code instance} should be allowed
	 */
	public boolean allowEditingInstanceSetCurrent(Object instance /* can be null */);
}
