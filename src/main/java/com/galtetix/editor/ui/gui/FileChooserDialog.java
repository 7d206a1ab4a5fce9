/*
 * Swing file chooser that serves the editor's open, save and folder requests by setting its
 * filters, selection mode and multi-selection before showing itself as a modal dialog over the
 * main frame. Each public request method funnels into one of three filter-setup helpers: no
 * filter, one filter per registered top-level type, or one per raw extension. All three end in
 * requestInternal, which shows the dialog and turns an approval into an array of files, or null on
 * cancel. approveSelection adds an overwrite prompt for saves and an existence check for opens,
 * and the listener callbacks move the starting directory between requests.
 */
package com.galtetix.editor.ui.gui;

import com.galtetix.editor.EditorFileChooser;
import com.galtetix.editor.EditorWorkspaceChangeListener;
import com.galtetix.editor.registry.TopLevelTypeException.TopLevelTypeNotRegisteredException;
import com.galtetix.editor.ui.EditorInterfaceCurrentInstanceListener;
import com.galtetix.util.Workspace;

import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.tomahawk.ExtensionsFilter;

/**
 * One instance is reused for every request, so each request resets the filters, mode and
 * multi-selection left by the previous one.
 */
public class FileChooserDialog extends JFileChooser implements EditorFileChooser, EditorWorkspaceChangeListener, EditorInterfaceCurrentInstanceListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Message and title of the overwrite prompt shown by approveSelection.
	 */
	private static final String LABEL_CONFIRM_OVERWRITE = "This file exists, overwrite?";
	private static final String LABEL_CONFIRM_OVERWRITE_TEXT = "Confirm";

	/**
	 * Message and title of the error shown when an opened name does not exist.
	 */
	private static final String LABEL_FILE_NOT_FOUND = "File does not exist";
	private static final String LABEL_FOLE_NOT_FOUND_TEXT = "Alert";

	// =============================================================================================================
	// instance data
	// =============================================================================================================

	private final EditorGUI editorInterface;

	// =============================================================================================================
	// construction
	// =============================================================================================================

	public FileChooserDialog(final EditorGUI editorInterface) {

		super();

		this.editorInterface = editorInterface;

	}

	// =============================================================================================================
	// file selection / custom file filters
	// =============================================================================================================

	@Override
	public void approveSelection() {

		// Runs when the user presses approve; returning without calling super keeps the chooser
		// open so the user can pick again.
		if (getDialogType() == JFileChooser.SAVE_DIALOG) {

			File f = getSelectedFile();

			// Only a YES answer passes the approval on; NO or closing the prompt reaches the
			// return below with the chooser still showing.
			if (f.exists()) {

				int result = JOptionPane.showConfirmDialog(this, LABEL_CONFIRM_OVERWRITE, LABEL_CONFIRM_OVERWRITE_TEXT, JOptionPane.YES_NO_OPTION);

				switch (result) {
				case JOptionPane.YES_OPTION:
					super.approveSelection();
				default:
					break;
				}

				return;
			}
			super.approveSelection();
			return;

		} else if (getDialogType() == JFileChooser.OPEN_DIALOG) {

			File[] selection;

			// Builds one array for both modes so a single loop checks every chosen name.
			if (isMultiSelectionEnabled())
				selection = getSelectedFiles();
			else
				selection = new File[] { getSelectedFile() };

			// One missing file aborts the whole approval after a single error message; e.g.
			// choosing a.txt (present) and b.txt (absent) approves neither.
			for (File f : selection) {
				if (!f.exists()) {
					JOptionPane.showMessageDialog(this, LABEL_FILE_NOT_FOUND, LABEL_FOLE_NOT_FOUND_TEXT, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			super.approveSelection();
			return;
		}

		// Custom dialog types are approved without any check.
		super.approveSelection();
	}

	@Override
	public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Collection<Class> topLevelTypes) throws TopLevelTypeNotRegisteredException {

		// Copies the collection into an array to reuse the varargs overload; the collection's
		// iteration order becomes the order of the filters.
		Class[] types = new Class[topLevelTypes.size()];
		topLevelTypes.toArray(types);

		return requestOpenFilesForTopLevelTypes(allowMultiple, types);
	}

	@Override
	public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Class... TopLevelTypes) throws TopLevelTypeNotRegisteredException {
		return requestWithTopLevelTypeFilter(allowMultiple, false, true, TopLevelTypes);
	}

	@Override
	public File[] requestOpenFileWithExtensions(boolean allowMultiple, String... extensions) {
		return requestWithExtensions(allowMultiple, false, true, extensions);
	}

	@Override
	public File[] requestOpenFiles(boolean allowMultiple) {
		return request(allowMultiple, false, true);
	}

	@Override
	public File requestSaveFileForTopLevelType(Class topLevelType) throws TopLevelTypeNotRegisteredException {

		// Checking first makes an unregistered type throw before any dialog is shown.
		editorInterface.getEditor().getTypeRegistry().verifyRegisteredTopLevelType(topLevelType);

		File[] f = requestWithTopLevelTypeFilter(false, true, true, topLevelType);

		// Null means the user cancelled; a single-selection save otherwise yields a one-element
		// array.
		if (f == null || f.length == 0)
			return null;

		return f[0];
	}

	@Override
	public File requestSaveFileWithExtensions(String... extensions) {

		File[] f = requestWithExtensions(false, true, true, extensions);

		if (f == null || f.length == 0)
			return null;

		return f[0];
	}

	@Override
	public File requestSaveFile() {

		File[] f = request(false, true, true);

		if (f == null || f.length == 0)
			return null;

		return f[0];
	}

	@Override
	public File[] requestFolders(boolean allowMultiple) {
		// Passing false for fileOrFolder switches the chooser to DIRECTORIES_ONLY.
		return request(allowMultiple, false, false);
	}

	/**
	 * Restores the "all files" filter and drops any custom filters from an earlier request.
	 */
	private File[] request(boolean allowMultiple, boolean save, boolean fileOrFolder) {
		setAcceptAllFileFilterUsed(true);
		resetChoosableFileFilters();
		return requestInternal(allowMultiple, save, fileOrFolder);
	}

	private File[] requestWithTopLevelTypeFilter(boolean allowMultiple, boolean save, boolean fileOrFolder, Class... allowedTopLevelTypes) throws TopLevelTypeNotRegisteredException {

		// Reset comes before disabling accept-all so the type filters are the only choices; with a
		// null or empty type list no filter is added at all.
		resetChoosableFileFilters();
		setAcceptAllFileFilterUsed(false);

		if (allowedTopLevelTypes != null && allowedTopLevelTypes.length > 0) {

			FileFilter firstFiler = null;

			for (Class type : allowedTopLevelTypes) {

				// The registry check sits outside the try, so an unregistered type throws and
				// aborts the request even if earlier types already got filters, while a failing
				// extension lookup is only reported and that type skipped.
				editorInterface.getEditor().getTypeRegistry().verifyRegisteredTopLevelType(type);

				try {
					String ext = editorInterface.getEditor().getTypeRegistry().getFileExtensionForTopLevelType(type);
					// The filter is labelled with the class's simple name and matches the
					// registry's extension for it.
					ExtensionsFilter f = new ExtensionsFilter(type.getSimpleName(), ext);

					addChoosableFileFilter(f);

					if (firstFiler == null)
						firstFiler = f;

				} catch (Exception e) {
					editorInterface.getErrorReporter().reportThrowable(e);
				}

			}
		}

		return requestInternal(allowMultiple, save, fileOrFolder);
	}

	private File[] requestWithExtensions(boolean allowMultiple, boolean save, boolean fileOrFolder, String... extensions) {

		// Keeps "all files" and adds one filter per extension; e.g. "xml" and "json" give three
		// choices.
		setAcceptAllFileFilterUsed(true);
		resetChoosableFileFilters();

		for (String extension : extensions) {
			addChoosableFileFilter(new ExtensionsFilter(extension));
		}

		return requestInternal(allowMultiple, save, fileOrFolder);
	}

	private File[] requestInternal(boolean allowMultiple, boolean save, boolean fileOrFolder) {

		// Set on every call because the shared chooser keeps whatever the last request used.
		setMultiSelectionEnabled(allowMultiple);
		setFileSelectionMode(fileOrFolder ? JFileChooser.FILES_ONLY : JFileChooser.DIRECTORIES_ONLY);

		// Blocks until the modal dialog closes, centred on the main frame.
		int result = save ? showSaveDialog(editorInterface.getMainFrame()) : showOpenDialog(editorInterface.getMainFrame());

		// Cancel or an error close returns null; only approval yields files.
		if (result == JFileChooser.APPROVE_OPTION) {
			if (allowMultiple)
				return getSelectedFiles();
			return new File[] { getSelectedFile() };
		} else
			return null;
	}

	// =============================================================================================================
	// internal components
	// =============================================================================================================

	private class TopLevelFileFilter extends FileFilter {

		private final Class type;

		/**
		 * Filter for one top-level type that asks the type registry whether a file name carries
		 * that type's extension.
		 */
		public TopLevelFileFilter(final Class type) {
			super();
			this.type = type;
		}

		@Override
		public boolean accept(final File file) {

			// Directories always pass so the user can still navigate into them.
			if (file.isDirectory())
				return true;

			try {
				return editorInterface.getEditor().getTypeRegistry().isCorrectFileExtensionForTopLevelType(file.getName(), type);
			} catch (TopLevelTypeNotRegisteredException e) {
				// An unregistered type hides every file instead of throwing out of the chooser.
				return false;
			}
		}

		@Override
		public String getDescription() {
			return type.getSimpleName();
		}

	}

	// =============================================================================================================
	// external listeners
	// =============================================================================================================
	
	@Override
	public void editingInstanceSetCurrent(final Object instance) {

		// Any failure, such as an instance with no file name, is swallowed and leaves the current
		// directory unchanged.
		try {
			setCurrentDirectory(editorInterface.getEditor().getWorkspace().relativeNameToFileInWorkspaceDirectory(editorInterface.getEditor().getFullFileNameOfActiveInstance(instance)));
		} catch (Exception e) {
			return;
		}
	}
	
	@Override
	public void workspaceUpdated(final Workspace workspace) {
		// A null workspace keeps the current directory.
		if (workspace != null)
			setCurrentDirectory(workspace.getWorkspaceDirectory());
	}


}
