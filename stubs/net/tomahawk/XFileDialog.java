/*
 * Stand-in for the Windows-native file dialog of the library net.tomahawk, which no package
 * registry serves. Backed by Swing's JFileChooser; names are returned relative to getDirectory().
 */
package net.tomahawk;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class XFileDialog {

	private final JFileChooser chooser = new JFileChooser();

	public XFileDialog(String title) {
		chooser.setDialogTitle(title);
	}

	public void resetFilters() {
		chooser.resetChoosableFileFilters();
	}

	public void addFilters(FileFilter... filters) {
		for (FileFilter f : filters)
			chooser.addChoosableFileFilter(f);
	}

	public String getDirectory() {
		return chooser.getCurrentDirectory().getAbsolutePath() + File.separator;
	}

	public void setDirectory(String directory) {
		chooser.setCurrentDirectory(new File(directory));
	}

	public String getFile() {
		String[] names = show(false, false, JFileChooser.FILES_ONLY);
		return names == null ? null : names[0];
	}

	public String[] getFiles() {
		return show(false, true, JFileChooser.FILES_ONLY);
	}

	public String getFolder() {
		String[] names = show(false, false, JFileChooser.DIRECTORIES_ONLY);
		return names == null ? null : names[0];
	}

	public String[] getFolders() {
		return show(false, true, JFileChooser.DIRECTORIES_ONLY);
	}

	public String getSaveFile() {
		String[] names = show(true, false, JFileChooser.FILES_ONLY);
		return names == null ? null : names[0];
	}

	private String[] show(boolean save, boolean multiple, int mode) {
		chooser.setMultiSelectionEnabled(multiple);
		chooser.setFileSelectionMode(mode);
		int result = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		if (result != JFileChooser.APPROVE_OPTION)
			return null;
		File[] files = multiple ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
		// Selected files may lie in the directory the user moved to; names are relative to it.
		chooser.setCurrentDirectory(files[0].getParentFile());
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName();
		return names;
	}
}
