package com.galtetix.editor.ui.gui;

import com.galtetix.editor.EditorChangeRejectionException;
import com.galtetix.editor.EditorCore;
import com.galtetix.editor.EditorErrorReporter;
import com.galtetix.editor.EditorFileChooser;
import com.galtetix.editor.ui.ExtendedEditorInterface;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class is the abstract base for a GUI user interface for an editor.
 */
public abstract class EditorGUI extends ExtendedEditorInterface {
	// strings
	public static final String LABEL_UNSAVED_CHANGES = "Confirm";
	public static final String CONFIRM_UNSAVED_CHANGES = "Editing instance %s has unsaved changes; save before closing?";

	// swing runnables
	private final Runnable guiBeginRunnable = new Runnable() {
		@Override
		public void run() {
			guiBegin();
		}
	};

	private final Runnable guiEndRunnable = new Runnable() {
		@Override
		public void run() {
			guiEnd();
		}
	};

	private final Runnable guiContinuousRunnable = new Runnable() {
		@Override
		public void run() {
			guiParallelUpdate();
		}
	};

	private final JFrame mainFrame;

	private final EditorGUIMenuBar menuBar;
	private final TypeChooserDialog typeChooser;
	private final AboutDialog aboutDialog;

	public EditorGUI() {
		// getEditorName() and the getDefault* factories are called from this constructor, before
		// any subclass fields are initialised. Overrides must not depend on subclass state.
		mainFrame = new JFrame(getEditorName());
			// The window close button does nothing by itself. Closing goes through
			// requestCloseEditorAction below, which can be cancelled when there are unsaved
			// changes.
			mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			// Sets the size used when the window is un-maximised.
			mainFrame.setSize(800, 600);
			
		try {
			// The icon is named after the runtime subclass. For example, a subclass MyEditor looks
			// for MyEditor.png next to its class. If it is missing, the default icon stays.
			URL iconUrl = getClass().getResource(getClass().getSimpleName() + ".png");
			if (iconUrl != null) {
				mainFrame.setIconImage(Toolkit.getDefaultToolkit().createImage(iconUrl));
			}
		} catch (Exception ex) {
			// the icon is optional
		}
		mainFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				if (requestCloseEditorAction()) {
					// guiEnd is queued on the EDT rather than called here, so it runs only after
					// this window event has been handled.
					SwingUtilities.invokeLater(guiEndRunnable);
				}
			}
		});
		addEditorInterfaceCurrentInstanceListener(getFileChooser());
		addEditorWorkspaceChangeListener(getFileChooser());

		menuBar = getDefaultMenuBar();
		addEditorTypeRegistryChangeListener(menuBar);
		addEditorInstanceSetListener(menuBar);
		addEditorInterfaceCurrentInstanceListener(menuBar);
		addEditorInstanceStateListener(menuBar);

		typeChooser = getDefaultTypeChooser();
		addEditorTypeRegistryChangeListener(typeChooser);

		aboutDialog = getDefaultAboutDialog();

	}

	@Override
	public void setEditor(EditorCore editor) throws IllegalStateException, EditorChangeRejectionException {
		super.setEditor(editor);
		// update save all, enabled only with > 0 active instances
		menuBar.getSaveAllItem().setEnabled(editor.getActiveInstanceCount() > 0);
	}

	@Override
	protected EditorErrorReporter getDefaultErrorReporter() {
		return new ErrorReporterDialog(this);
	}

	@Override
	protected EditorFileChooser getDefaultFileChooser() {
		return new FileChooserDialog(this);
	}

	@Override
	protected TypeChooserDialog getDefaultTypeChooser() {
		return new TypeChooserDialog(this);
	}

	protected AboutDialog getDefaultAboutDialog() {
		return new AboutDialog(this);
	}

	protected EditorGUIMenuBar getDefaultMenuBar() {
		return new EditorGUIMenuBar(this);
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public EditorGUIMenuBar getMenuBar() {
		return menuBar;
	}

	@Override
	public TypeChooserDialog getTypeChooser() {
		return typeChooser;
	}

	@Override
	public FileChooserDialog getFileChooser() {
		// The cast holds only while getDefaultFileChooser returns a FileChooserDialog. Overriding
		// it with another type makes this getter throw ClassCastException. getErrorReporter relies
		// on getDefaultErrorReporter in the same way.
		return (FileChooserDialog) super.getFileChooser();
	}

	@Override
	public ErrorReporterDialog getErrorReporter() {
		return (ErrorReporterDialog) super.getErrorReporter();
	}

	public AboutDialog getAboutDialog() {
		return aboutDialog;
	}

	public abstract String getEditorAboutText();

	@Override
	public void run() {
		mainFrame.setVisible(true);
		// The frame becomes visible first. The remaining startup is queued onto the event
		// dispatching thread.
		SwingUtilities.invokeLater(guiBeginRunnable);
	}

	/**
	 * Runs on the event dispatching thread after the main frame is shown. Calls
	 * {@link #eventThreadInit()}, centers the dialogs, runs the superclass
	 * {@code run()} and then starts {@link #guiParallelUpdate()} on a new thread.
	 */
	protected void guiBegin() {
		eventThreadInit();
		centerElement(getTypeChooser());
		centerElement(getErrorReporter());
		centerElement(getAboutDialog());
		super.run();
		// default (non-daemon) thread
		new Thread(guiContinuousRunnable).start();
	}

	/**
	 * Runs on the event dispatching thread once closing the editor was accepted.
	 * Calls {@link #eventThreadDispose()}, disposes the main frame and exits the
	 * application.
	 */
	protected void guiEnd() {
		eventThreadDispose();
		mainFrame.dispose();
		// Ends the JVM, which also stops the non-daemon thread started in guiBegin.
		System.exit(0);
	}

	/**
	 * Runs once on its own non-daemon thread, different from the EDT, started at
	 * the end of {@link #guiBegin()}. Does nothing by default.
	 */
	protected void guiParallelUpdate() {
	}

	/**
	 * Invoked at the start of {@link #guiBegin()}, before the superclass
	 * {@code run()} is executed. Does nothing by default.
	 */
	protected void eventThreadInit() {
	}

	/**
	 * Invoked at the start of {@link #guiEnd()}, before the main frame is
	 * disposed. Does nothing by default.
	 */
	protected void eventThreadDispose() {
	}

	protected void centerElement(Component component) {
		// Uses the component's current size and the frame's current bounds. For a frame at x=0
		// with width 800 and a dialog 300 wide, x = 0 + 400 - 150 = 250. The dialogs are centred
		// only once, in guiBegin.
		component.setLocation(mainFrame.getBounds().x + mainFrame.getBounds().width / 2 - component.getWidth() / 2,
				mainFrame.getBounds().y + mainFrame.getBounds().height / 2 - component.getHeight() / 2);
	}

	@Override
	protected int requestUnsavedInstanceClose(Object instance) {
		int result = JOptionPane.showConfirmDialog(getMainFrame(),
				String.format(CONFIRM_UNSAVED_CHANGES, getEditor().getFullFileNameOfActiveInstance(instance)),
				LABEL_UNSAVED_CHANGES, JOptionPane.YES_NO_CANCEL_OPTION);
		// Closing the dialog without choosing returns CLOSED_OPTION, which the default branch
		// treats as cancel.
		switch (result) {
		case JOptionPane.YES_OPTION:
			return JOptionPane.YES_OPTION;
		case JOptionPane.NO_OPTION:
			return JOptionPane.NO_OPTION;
		default:
			return JOptionPane.CANCEL_OPTION;
		}
	}
}
