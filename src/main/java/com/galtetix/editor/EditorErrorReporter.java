/*
 * Receives throwables the editor reports, in full or by message only.
 */
package com.galtetix.editor;

public interface EditorErrorReporter {
	public void reportThrowable(Throwable e);
	
	public void reportThrowableMessageOnly(Throwable e);
}
