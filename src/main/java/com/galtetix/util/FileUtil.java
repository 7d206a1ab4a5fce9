package com.galtetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.FilenameUtils;

public class FileUtil {
	
	@SuppressWarnings("unused")
	private FileUtil() {}
	
	private final static String ERROR_NOT_FOUND = "Could not find requested file or directory: %s"; 
	private final static String ERROR_CANT_READ = "Could not get requested read permissions for requested file or directory: %s"; 
	private final static String ERROR_CANT_WRITE = "Could not get requested write permissions for requested file or directory: %s"; 
	private final static String ERROR_CANT_EXECUTE = "Could not get requested execute permissions for requested file or directory: %s";
	private final static String ERROR_WRONG_KIND = "Requested file %s was of the wrong file/directory type";
	
	/**
	 * Appends the extension to fileName unless fileName already has exactly that extension.<br>
	 * @param replacementFileExtensionWithoutLeadingPeriod if null, treated as empty.
	 * @param fileName if null, fileName set to empty.
	 * @return fileName with the expected extension
	 * @throws NullPointerException
	 */
	public static String applyFileExtension (String replacementFileExtensionWithoutLeadingPeriod, String fileName) throws NullPointerException {
		if (replacementFileExtensionWithoutLeadingPeriod==null)
			replacementFileExtensionWithoutLeadingPeriod="";
		if (fileName==null)
			fileName="";
		// getExtension gives "" when there is none. An extension that differs is appended, not
		// replaced: ("txt", "a.csv") gives "a.csv.txt", and ("txt", "a.txt") gives "a.txt".
		String testExtension = FilenameUtils.getExtension(fileName);
		if (!testExtension.equals(replacementFileExtensionWithoutLeadingPeriod)) {
			StringBuilder b = new StringBuilder();
			b.append(fileName);
			b.append('.');
			b.append(replacementFileExtensionWithoutLeadingPeriod);
			return b.toString();
		} else {
			return fileName;
		}	
	}
		
	/**
	 * Returns silently if all input conditions are met. 
	 * @param file If not a valid file to read from or write to, this method throws an exception.
	 * @param fileOrDirectory If true, file must be a directory, otherwise, it must be a file
	 * @param read If true, the file must be readable on the file system at the time of the call, or else this throws an IOException.
	 * @param write If true, the file must be writable on the file system at the time of the call, or else this throws an IOException.
	 * @param execute If true, the file must be executable on the file system at the time of the call, or else this throws an IOException.
	 * @throws FileNotFoundException if file does not exist.
	 * @throws IOException if the requested kind or permission does not match
	 * @throws SecurityException
	 * @throws NullPointerException if file is null
	 */
	public static void verifyFileAccessible (File file, boolean fileOrDirectory, boolean read, boolean write, boolean execute) throws FileNotFoundException, IOException, SecurityException, NullPointerException {
		// Existence is checked first, then kind, then permissions, so the exception reports the
		// first unmet condition.
		if (!file.exists()) 
			throw new FileNotFoundException(String.format(ERROR_NOT_FOUND, file.getAbsolutePath()));
		if (file.isDirectory()!=fileOrDirectory)
			throw new IOException(String.format(ERROR_WRONG_KIND, file.getAbsolutePath()));
		if (read && !file.canRead())
			throw new IOException(String.format(ERROR_CANT_READ, file.getAbsolutePath()));			
		if (write && !file.canWrite())
			throw new IOException(String.format(ERROR_CANT_WRITE, file.getAbsolutePath()));			
		if (execute && !file.canExecute())
			throw new IOException(String.format(ERROR_CANT_EXECUTE, file.getAbsolutePath()));	
	}
	
	/**
	 * Same checks as verifyFileAccessible, but a null file, a failed check or a SecurityException
	 * all give false instead of throwing.
	 */
	public static boolean isFileAccessible (File file, boolean fileOrDirectory, boolean read, boolean write, boolean execute) {
		if (file == null) return false;
		try {
			if (!file.exists())
				return false;
			if (read && !file.canRead()) 
				return false;
			if (write && !file.canWrite()) 
				return false;
			if (execute&& !file.canExecute())
				return false;				
		} catch (SecurityException e) {
			return false;
		}
		try {
			return file.isDirectory()==fileOrDirectory;
		} catch (SecurityException e) {
			return false;
		}
	}
	
	/**
	 * @param requested the file to express relative to inDirectory
	 * @param inDirectory the directory the name is relative to
	 * @return the unix style name of requested relative to inDirectory, "" if they are the same, 
	 * or null if requested is not inside inDirectory
	 * @throws NullPointerException if an argument is null
	 * @throws SecurityException
	 */	
	public static String fileToRelativeNameInDirectory (File requested, File inDirectory) throws NullPointerException, SecurityException {
		// Both are made absolute so the parent walk below can meet inDirectory by File.equals.
		inDirectory = inDirectory.getAbsoluteFile();
		requested = requested.getAbsoluteFile();
		String requestedPath = FilenameUtils.separatorsToUnix(requested.getAbsolutePath());
		try {
			// Walks up one parent at a time. getParentFile gives null past the root, which ends
			// the loop with no match.
			while (requested!=null) {
				if (requested.equals(inDirectory)) {
					String dirPath = FilenameUtils.separatorsToUnix(requested.getAbsolutePath());
					// The +1 skips the separator after the directory: inDirectory /a and requested
					// /a/b/c give "b/c".
					return dirPath.equals(requestedPath) ? "" : requestedPath.substring(dirPath.length()+1);	
				}
				requested = requested.getParentFile();
			}		
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}
	
	/**
	 * @param requested
	 * @param inDirectory
	 * @return the name of requested relative to inDirectory, or null if it is not inside inDirectory
	 * @throws SecurityException
	 */
	public static String fileToRelativeNameInDirectory (String requested, String inDirectory) throws SecurityException {
		return fileToRelativeNameInDirectory(new File(requested), new File(inDirectory));
	}

	/**
	 * A null name gives the directory itself. Otherwise the name is joined to the directory path
	 * as a string.
	 */
	public static File relativeNameToFileInDirectory (String requested, File inDirectory) {
		if (requested==null)
			return inDirectory;
		requested = FilenameUtils.separatorsToUnix(requested);
		return new File(inDirectory+File.separator+requested);
	}
	
	public static boolean isRelativeFileAccessibleInDirectory (String requested, File inDirectory, boolean fileOrDirectory, boolean read, boolean write, boolean execute) {
		File f = relativeNameToFileInDirectory(requested, inDirectory);
		return isFileAccessible(f, fileOrDirectory, read, write, execute);
	}
	
	public static void verifyRelativeFileAccessibleInDirectory (String requested, File inDirectory, boolean fileOrDirectory, boolean read, boolean write, boolean execute) throws FileNotFoundException, SecurityException, NullPointerException, IOException {
		File f = relativeNameToFileInDirectory(requested, inDirectory);
		verifyFileAccessible(f, fileOrDirectory, read, write, execute);
	}
	
	/**
	 * Decodes as UTF-8. Every line, including the last, ends with '\n', so "a\r\nb" becomes
	 * "a\nb\n". The reader is closed even when reading fails.
	 */
	public static String readFileAsString(File f) throws IOException {
	    StringBuilder source = new StringBuilder();     
	    FileInputStream in = new FileInputStream(f);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	    try {
	    	String line;
	    	while ((line = reader.readLine()) != null) { 
	    		source.append(line).append('\n');
	    	}
	    } catch (IOException exc) {    
	    	throw exc;
	    } finally {
	    	reader.close();
	    }  
	    return source.toString();
	}
	
	/**
	 * Finds the closest desired file in the desired directory. This is the most specific part of the file that exists.
	 * @param desired
	 * @param directory
	 * @return File representing a file or directory that exists in the directory provided.
	 */
	@SuppressWarnings("unused")
	public static File closestExistingFileInDirectory (String desired, File directory) throws NullPointerException {
		if (directory == null)
			throw new NullPointerException();
		if (desired == null)
			desired = "";
		else
			desired = FilenameUtils.separatorsToUnix(desired);
		//While we have something to try...
		int separatorIndex = 0;
		// Drops one trailing path element per pass until something exists. For "a/b/c.txt" where
		// only a/b exists, the result is a/b. If nothing exists, the directory itself is returned.
		while (!(desired.isEmpty())) {
			//Try to get the partial specification of the path.
			File desiredFile = relativeNameToFileInDirectory(desired, directory);
			if (desiredFile.exists()) break;
			separatorIndex = desired.lastIndexOf('/'); //drop the last path element
			if (separatorIndex == -1) {
				desired = "";
			} else {
				desired = desired.substring(0, separatorIndex);
			}
		}
		return relativeNameToFileInDirectory(desired, directory);
	}

}
