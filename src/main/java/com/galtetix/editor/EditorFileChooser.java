/*
 * Requests files or folders to open, or a single file to save, filtered by top level type, by raw
 * extension or not at all. The open and folder requests take a flag that allows choosing more than
 * one and return arrays.
 */
package com.galtetix.editor;

import com.galtetix.editor.registry.TopLevelTypeException;

import java.io.File;
import java.util.Collection;

public interface EditorFileChooser {
	/**
	 * The type-based variants throw when a given class is not registered as a top level type.
	 */
	public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Collection<Class> fileTypes) throws TopLevelTypeException.TopLevelTypeNotRegisteredException;
	public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Class... fileTypes) throws TopLevelTypeException.TopLevelTypeNotRegisteredException;
	public File[] requestOpenFileWithExtensions(boolean allowMultiple, String... extensions);
	public File[] requestOpenFiles(boolean allowMultiple);
	
	public File requestSaveFileForTopLevelType(Class fileType) throws TopLevelTypeException.TopLevelTypeNotRegisteredException;
	public File requestSaveFileWithExtensions(String... permittedExtensions);
	public File requestSaveFile();
	
	public File[] requestFolders(boolean allowMultiple);
}
