package com.galtetix.editor;

import com.galtetix.editor.registry.TypeRegistry;

/**
 * Verifies that the Editor may change the TypeRegistry it uses.
 * 
 * @see TypeRegistry
 */
public interface EditorTypeRegistryChangeVerifier {
	/**
	 * Verifies whether or not a TypeRegistry can be used.
	 * @param newRegistry New registry to be used, or null when the current registry is being dropped.
	 * @return Whether or not the registry can be used.
	 * @see EditorCore#setTypeRegistry(TypeRegistry)
	 */
	public boolean allowTypeRegistryChange(TypeRegistry newRegistry);
}
