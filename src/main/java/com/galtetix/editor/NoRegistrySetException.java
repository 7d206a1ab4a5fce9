/*
 * Unchecked exception with a fixed message saying an editor lacks a type registry.
 */
package com.galtetix.editor;

public class NoRegistrySetException extends IllegalStateException {
	private static final String ERROR_NO_REGISTRY  = "Editors must have a type registry.";
	
	public NoRegistrySetException() {
		super(ERROR_NO_REGISTRY);
	}
}
