/*
 * Unchecked exception for a missing workspace, with a fixed default message.
 */
package com.galtetix.editor;

public class NoWorkspaceSetException extends IllegalStateException {
	private static final String ERROR_NO_WORKSPACE = "A valid workspace is required.";
	
	public NoWorkspaceSetException() {
		super(ERROR_NO_WORKSPACE);
	}
	
	/**
	 * The given text replaces the default message entirely.
	 */
	public NoWorkspaceSetException(String customMessage) {
		super(customMessage);
	}
}
