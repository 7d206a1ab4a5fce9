/*
 * Stand-in for the file filter of the Windows-native file dialog library net.tomahawk, which no
 * package registry serves. A Swing FileFilter that accepts folders and files with the given
 * extensions.
 */
package net.tomahawk;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

public class ExtensionsFilter extends FileFilter {

	private final String description;
	private final String[] extensions;

	public ExtensionsFilter(String description, String ext) {
		this.description = description;
		this.extensions = new String[] { ext };
	}

	public ExtensionsFilter(String[] exts) {
		this.description = Arrays.toString(exts);
		this.extensions = exts;
	}

	public ExtensionsFilter(String ext) {
		this(ext, ext);
	}

	public String[] getExtensions() {
		return extensions;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		for (String ext : extensions) {
			if (f.getName().toLowerCase().endsWith("." + ext.toLowerCase()))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
