/*
 * Binds one base directory and forwards each path query to FileUtil with that directory as base;
 * validate creates the directory if missing, then requires a readable, writable directory.
 */
package com.galtetix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.io.FilenameUtils;

public class Workspace implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * IOException whose message prefixes the cause's message and which keeps the cause for
	 * inspection.
	 */
	public static class WorkspaceValidationException extends IOException {
		private static final String ERROR_VALIDATION = "Workspace validation failed: ";
		
		public WorkspaceValidationException (Exception e) {
			super(ERROR_VALIDATION + e.getMessage(), e);
		}
		
	}
	

	private final File workspaceDirectory;

	public Workspace (File workspaceDirectory) throws NullPointerException {
		if (workspaceDirectory == null)	throw new NullPointerException();
		this.workspaceDirectory = workspaceDirectory;
	}
	
	public Workspace (String workspaceDirectory) throws NullPointerException {
		if (workspaceDirectory == null)	throw new NullPointerException();
		this.workspaceDirectory = new File(workspaceDirectory);
	}
	
	public File getWorkspaceDirectory () {
		return workspaceDirectory;	
	}
	
	public void validate () throws WorkspaceValidationException {
		try {
			// The mkdirs result is ignored; the accessibility check below decides, and any
			// exception from either call is wrapped.
			workspaceDirectory.mkdirs();
			FileUtil.verifyFileAccessible(workspaceDirectory, true, true, true, false);
		} catch (Exception e) {
			throw new WorkspaceValidationException (e);
		}		
	}
	
	/**
	 * Trims trailing path elements until one exists, e.g. "a/b/c.txt" with only "a" present yields
	 * the workspace's "a"; if none exists, the workspace itself.
	 */
	public File closestExistingFileInWorkspaceDirectory (String desired) {
		return FileUtil.closestExistingFileInDirectory(desired, workspaceDirectory);
	}
	
	public File closestExistingDirectoryInWorkspaceDirectory (String desired) {
		// The extension is stripped first, so "a/b.txt" is searched as "a/b".
		return FileUtil.closestExistingFileInDirectory(FilenameUtils.removeExtension(desired), workspaceDirectory);
	}
	
	/**
	 * Returns "" for the workspace itself and null for files outside it.
	 */
	public String fileToRelativeNameInWorkspaceDirectory (File f) throws SecurityException {
		return FileUtil.fileToRelativeNameInDirectory(f, workspaceDirectory);
	}
	
	public File relativeNameToFileInWorkspaceDirectory (String fileName) {
		return FileUtil.relativeNameToFileInDirectory(fileName, workspaceDirectory);
	}
	
	public boolean isRelativeFileAccessibleInWorkspaceDirectory (String fileName, boolean fileOrDirectory, boolean read, boolean write, boolean execute) {
		return FileUtil.isRelativeFileAccessibleInDirectory(fileName,  workspaceDirectory, fileOrDirectory, read, write, execute);
	}
	
	public void verifyRelativeFileAccessibleInWorkspaceDirectory (String fileName, boolean fileOrDirectory, boolean read, boolean write, boolean execute) throws FileNotFoundException, SecurityException, NullPointerException, IOException {
		FileUtil.verifyRelativeFileAccessibleInDirectory(fileName,  workspaceDirectory, fileOrDirectory, read, write, execute);	
	}
	
		
	@Override
	public String toString () {
		StringBuilder b = new StringBuilder();
		b.append("\"");
		// getPath keeps the path as constructed, relative or absolute, wrapped in double quotes.
		b.append(workspaceDirectory.getPath());
		b.append("\"");
		return b.toString();
	}
	
}
