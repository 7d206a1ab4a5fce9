/*
 * Replaces the editor GUI's type chooser, file chooser and unsaved-changes question with static
 * script fields. A test sets nextType, nextFile or closeAnswer before clicking a menu item, and
 * the editor reads those instead of opening a dialog. start builds the editor core on the event
 * thread and shows the window; onEdt, click and clickToDialog run actions there, while find and
 * panel search the component tree. The script fields are static, so they carry over between tests;
 * start clears only asked.
 */
package com.galtetix.probe.editor.ui.gui.desktop;

import com.galtetix.editor.registry.TopLevelTypeException.TopLevelTypeNotRegisteredException;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.FileChooserDialog;
import com.galtetix.editor.ui.gui.TypeChooserDialog;
import com.galtetix.editor.ui.gui.desktop.DesktopEditorInstanceFrame;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.probe.editor.ProbeEditorCore;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.util.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The editor's own interface with its type chooser, file chooser and unsaved-changes question
 * answered from a script instead of modal dialogs. Actions run on the Swing event thread.
 */
public class EditorHarness extends DefinitionEditorInterface {

	/**
	 * Class the type chooser returns on each request until a test changes it.
	 */
	static Class<?> nextType;
	/**
	 * File returned by every file chooser request, wrapped in a one-element array where an array
	 * is expected; if it is null, the array holds null.
	 */
	static File nextFile;
	/**
	 * Answer returned to each unsaved-changes question; it starts as cancel.
	 */
	static int closeAnswer = JOptionPane.CANCEL_OPTION;
	/**
	 * Every instance the editor asked about, in order; tests count it to see how many questions
	 * were raised.
	 */
	static final List<Object> asked = new ArrayList<Object>();

	public static EditorHarness start(File workspace) throws Exception {
		asked.clear();
		// no definitions to reopen from an earlier test's ini
		new File("Probe Editing Environment.ini").delete();
		// The core is built and wired on the event thread. The type registry and both workspaces
		// are set before run shows the window: the given folder holds content, and res/raw under
		// probe.root is used for raw imports.
		EditorHarness gui = onEdt(() -> {
			EditorHarness created = new EditorHarness();
			ProbeEditorCore core = new ProbeEditorCore(created);
			core.setTypeRegistry(GameEditorTypeRegistry.getInstance());
			core.setWorkspace(new Workspace(workspace.getPath()));
			core.setRawWorkspace(new Workspace(new File(System.getProperty("probe.root"), "res/raw").getPath()));
			return created;
		});
		// as ProbeEditor starts it: the main window, then the GL view on the event thread
		gui.run();
		// An empty task queued after run returns only once the events queued before it have been
		// handled.
		onEdt(() -> null);
		return gui;
	}

	/**
	 * Runs the task on the event thread and blocks until it finishes. get rethrows an exception
	 * from the task wrapped in an ExecutionException. It cannot be called from the event thread
	 * itself, because invokeAndWait refuses that.
	 */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		FutureTask<T> f = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	public static void click(javax.swing.AbstractButton item) throws Exception {
		onEdt(() -> {
			item.doClick();
			return null;
		});
	}

	/** Clicks on the event thread without waiting, as a modal dialog blocks it, and returns the dialog once shown. */
	public static JDialog clickToDialog(javax.swing.AbstractButton item) throws Exception {
		SwingUtilities.invokeLater(() -> item.doClick());
		// Polls up to 200 times at 50 ms, about ten seconds, and returns the first showing JDialog
		// it finds, whichever that is.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	public DesktopEditorInstanceFrame<?> frame(Object instance) {
		return getFrameOfActiveInstance(instance);
	}

	/**
	 * Depth-first search of the whole tree below root, not counting root itself. A match that is
	 * also a container is searched too, so nested matches come after their parent.
	 */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** The panel that edits the named field of the frame's definition. */
	public static ValueEditorPanel<?, ?> panel(Container root, String field) {
		for (ValueEditorPanel<?, ?> p : find(root, ValueEditorPanel.class)) {
			// Panels whose accessor has no declaring field are skipped; the first panel whose
			// field name matches is returned.
			if (p.getValueAccessor().getDeclaringField() != null
					&& p.getValueAccessor().getDeclaringField().getName().equals(field)) {
				return p;
			}
		}
		throw new AssertionError("no panel for " + field);
	}

	@Override
	protected TypeChooserDialog getDefaultTypeChooser() {
		// requestType ignores what it is offered and returns nextType.
		return new TypeChooserDialog(this) {
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> requestType() {
				return nextType;
			}
		};
	}

	@Override
	protected FileChooserDialog getDefaultFileChooser() {
		return new ScriptedFileChooser(this);
	}

	/**
	 * Records the instance and returns the scripted answer in place of asking the user.
	 */
	@Override
	protected int requestUnsavedInstanceClose(Object instance) {
		asked.add(instance);
		return closeAnswer;
	}

	/**
	 * Every request, whether for a save file, folders or open files, returns nextFile and ignores
	 * the allowMultiple and type arguments.
	 */
	static class ScriptedFileChooser extends FileChooserDialog {
		private static final long serialVersionUID = 1L;

		ScriptedFileChooser(EditorGUI editor) {
			super(editor);
		}

		@Override
		public File requestSaveFileForTopLevelType(Class topLevelType) {
			return nextFile;
		}

		@Override
		public File[] requestFolders(boolean allowMultiple) {
			return new File[] { nextFile };
		}

		@Override
		public File[] requestOpenFiles(boolean allowMultiple) {
			return new File[] { nextFile };
		}

		@Override
		public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Collection<Class> types)
				throws TopLevelTypeNotRegisteredException {
			return new File[] { nextFile };
		}
	}
}
