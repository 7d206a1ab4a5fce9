package com.galtetix.editor;

import com.galtetix.editor.registry.TypeRegistry;

/**
 * AbstractEditorInterface passes null when it detaches from an editor.
 */
public interface EditorTypeRegistryChangeListener {
	/**
	 * Notifies EditorInterface that a new TypeRegistry is used by the Editor.
	 * @param newRegistry New registry used.
	 */
	public void typeRegistryChanged(TypeRegistry newRegistry);
}
