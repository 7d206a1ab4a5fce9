/*
 * Serves the editor's open, save and folder requests through a tomahawk XFileDialog that is
 * created once with the editor's name and reused. Each public request configures filters through
 * one of three helpers and then calls requestInternal. That method picks the dialog's save, file
 * or folder call for the mode and turns the returned names into File objects, or null when nothing
 * came back. The listener callbacks and setCurrentDirectory set the directory the next request
 * starts in.
 */
package com.galtetix.editor.ui.gui;

import com.galtetix.editor.EditorFileChooser;
import com.galtetix.editor.EditorWorkspaceChangeListener;
import com.galtetix.editor.registry.TopLevelTypeException.TopLevelTypeNotRegisteredException;
import com.galtetix.editor.ui.EditorInterfaceCurrentInstanceListener;
import com.galtetix.util.Workspace;

import java.io.File;
import java.util.Collection;

import javax.swing.filechooser.FileFilter;

import net.tomahawk.ExtensionsFilter;
import net.tomahawk.XFileDialog;

public class XFileChooserDialog implements EditorFileChooser, EditorWorkspaceChangeListener, EditorInterfaceCurrentInstanceListener {

	// =============================================================================================================
	// instance data
	// =============================================================================================================

	private final XFileDialog dialog;
	private final EditorGUI editorInterface;

	// =============================================================================================================
	// construction
	// =============================================================================================================

	public XFileChooserDialog(final EditorGUI editorInterface) {

		this.editorInterface = editorInterface;

		// The editor name is passed to the dialog wrapper at creation; the same dialog serves
		// every request.
		this.dialog = new XFileDialog(this.editorInterface.getEditorName());
	}

	// =============================================================================================================
	// file selection / custom file filters
	// =============================================================================================================

	@Override
	public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Collection<Class> topLevelTypes) throws TopLevelTypeNotRegisteredException {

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

		// Checking first makes an unregistered type throw before the dialog opens.
		editorInterface.getEditor().getTypeRegistry().verifyRegisteredTopLevelType(topLevelType);

		File[] f = requestWithTopLevelTypeFilter(false, true, true, topLevelType);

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
		return request(allowMultiple, false, false);
	}

	private File[] request(boolean allowMultiple, boolean save, boolean fileOrFolder) {
		// Clears filters left by an earlier request so this one shows none.
		dialog.resetFilters();
		return requestInternal(allowMultiple, save, fileOrFolder);
	}

	private File[] requestWithTopLevelTypeFilter(boolean allowMultiple, boolean save, boolean fileOrFolder, Class... allowedTopLevelTypes) throws TopLevelTypeNotRegisteredException {

		dialog.resetFilters();

		if (allowedTopLevelTypes != null && allowedTopLevelTypes.length > 0) {

			FileFilter firstFiler = null;

			for (Class type : allowedTopLevelTypes) {

				// Outside the try, so an unregistered type throws and aborts the request, while a
				// failing extension lookup is reported and that type skipped.
				editorInterface.getEditor().getTypeRegistry().verifyRegisteredTopLevelType(type);

				try {
					String ext = editorInterface.getEditor().getTypeRegistry().getFileExtensionForTopLevelType(type);
					ExtensionsFilter f = new ExtensionsFilter(type.getSimpleName(), ext);

					dialog.addFilters(f);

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

		dialog.resetFilters();

		// All extensions share one filter here; e.g. "xml" and "json" give a single entry matching
		// both.
		ExtensionsFilter filter = new ExtensionsFilter(extensions);
		dialog.addFilters(filter);

		return requestInternal(allowMultiple, save, fileOrFolder);
	}

	private File[] requestInternal(boolean allowMultiple, boolean save, boolean fileOrFolder) {

		String[] names;

		// A save always asks for one name, whatever allowMultiple says.
		if (save)
			names = new String[] { dialog.getSaveFile() };

		else // load file or directory
		if (fileOrFolder) { // file
			if (allowMultiple)
				names = dialog.getFiles();
			else
				names = new String[] { dialog.getFile() };
		} else { // directory

			if (allowMultiple)
				names = dialog.getFolders();
			else
				names = new String[] { dialog.getFolder() };
		}

		// Null or an empty array means nothing was chosen and becomes null.
		if (names == null || names.length == 0)
			return null;

		File[] files = new File[names.length];

		for (int x = 0; x < names.length; x++) {
			// Null names leave null slots in the result; directory and name are joined by plain
			// string concatenation with no separator inserted, e.g. "/work/" and "a.txt" give
			// "/work/a.txt".
			if (names[x] != null)
				files[x] = new File(dialog.getDirectory() + names[x]);
		}

		return files;
	}

	public File getCurrentDirectory() {
		// Wraps the dialog's directory string as a File.
		return new File(dialog.getDirectory());
	}

	public void setCurrentDirectory(final File directory) {
		// Passes the absolute path string to the dialog.
		dialog.setDirectory(directory.getAbsolutePath());
	}

	// =============================================================================================================
	// external listeners
	// =============================================================================================================
	
	@Override
	public void editingInstanceSetCurrent(final Object instance) {
		// A null instance leaves the directory unchanged; lookup failures are not caught here.
		if (instance == null)
			return;

		// Uses the parent of the instance's file so the dialog opens in the folder that holds it.
		setCurrentDirectory(editorInterface.getEditor().getWorkspace().relativeNameToFileInWorkspaceDirectory(editorInterface.getEditor().getFullFileNameOfActiveInstance(instance)).getParentFile());
	}
	
	@Override
	public void workspaceUpdated(final Workspace workspace) {
		// A null workspace leaves the directory unchanged.
		if (workspace == null)
			return;

		setCurrentDirectory(workspace.getWorkspaceDirectory());
	}

}
