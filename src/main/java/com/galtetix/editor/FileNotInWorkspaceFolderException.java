package com.galtetix.editor;

import java.io.File;
import java.io.IOException;

/**
 * Checked IOException, so file readers must handle it; it keeps both files so callers can report
 * which path fell outside which folder.
 */
public class FileNotInWorkspaceFolderException extends IOException {
	private static final String ERROR_FILE_NOT_IN_WORKSPACE = "Requested file %s is not in workspace folder %s";
	private File requested;
	private File workspaceFolder;
	
	public FileNotInWorkspaceFolderException(File requested, File workspaceFolder) {
		super(String.format(ERROR_FILE_NOT_IN_WORKSPACE, requested, workspaceFolder));
		this.requested = requested;
		this.workspaceFolder = workspaceFolder;
	}
	
	/**
	 * Returns the file that was requested but is not in the workspace folder.
	 * @return The requested file.
	 */
	public File getRequestedFile() {
		return requested;
	}
	
	/** Returns the workspace folder for the workspace on which the read was attempted. */
	public File getWorkspaceFolder() {
		return workspaceFolder;
	}
}
