package com.galtetix.editor;

/**
 * Also a registry listener, so it can take typeRegistryChanged calls.
 */
public interface EditorTypeChooser extends EditorTypeRegistryChangeListener {
	/**
	 * Returns the result of requesting a type to instantiate.
	 * @return Some Class or null.
	 */
	public Class<?> requestType();
}
