package com.galtetix.editor;

/**
 * Exception thrown when trying to create or use an editor that does not have a user interface
 * set.
 */
public class NoInterfaceSetException extends NullPointerException {
	private static final String ERROR_NO_INTERFACE = "Editors must have a user interface.";

	/**
	 * Extends NullPointerException, so existing NullPointerException handlers also catch it.
	 */
	public NoInterfaceSetException() {
		super(ERROR_NO_INTERFACE);
	}
}
