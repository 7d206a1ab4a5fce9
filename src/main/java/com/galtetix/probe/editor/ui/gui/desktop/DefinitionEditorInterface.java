package com.galtetix.probe.editor.ui.gui.desktop;

import com.galtetix.editor.EditorChangeRejectionException;
import com.galtetix.editor.EditorCore;
import com.galtetix.editor.ui.gui.EditorGUIMenuBar;
import com.galtetix.editor.ui.gui.desktop.DesktopEditorGUI;
import com.galtetix.probe.editor.ProbeEditorCore;
import com.galtetix.probe.editor.ProbeEditorInterface;
import com.galtetix.probe.editor.ProbeEditorWorkspaceChangeListener;
import com.galtetix.probe.editor.ProbeEditorWorkspaceChangeVerifier;
import com.galtetix.probe.editor.ui.gui.ColorChooserDialog;
import com.galtetix.probe.editor.ui.gui.ContentCompileDialog;
import com.galtetix.probe.editor.ui.gui.ContentImportDialog;
import com.galtetix.util.Workspace;

import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;

/**
 * Desktop editor GUI bound only to a ProbeEditorCore. It owns the color, compile and import
 * dialogs and the OpenGl view, and relays raw and compile workspace changes and vetoes to its own
 * listener and verifier sets.
 */
public class DefinitionEditorInterface extends DesktopEditorGUI implements ProbeEditorInterface {
	
	// Strings
	private static final String ERROR_WRONG_EDITOR_CORE_TYPE = "A DefinitionEditorInterface needs to be bound to a ProbeEditorCore";
	
	// Owned components
	private final ColorChooserDialog colorChooserDialog;
	private final ContentCompileDialog contentCompileDialog;
	private final ContentImportDialog contentImportDialog;
	private final OpenGlViewInternalFrame openGlView;
	
	// Parallel update
	private final Runnable lwjglUpdate;
	
	// Listener lists
	private final Set<ProbeEditorWorkspaceChangeListener> probeWorkspaceChangeListeners = new HashSet<ProbeEditorWorkspaceChangeListener>();
	private final Set<ProbeEditorWorkspaceChangeVerifier> probeWorkspaceChangeVerifiers = new HashSet<ProbeEditorWorkspaceChangeVerifier>();
	
	/**
	 * Creates the owned dialogs and the OpenGl view, and prepares the render update task.
	 */
	public DefinitionEditorInterface() {
		
		// Create color chooser dialog
		colorChooserDialog = new ColorChooserDialog(this);
		
		// Create special dialogues, set listeners
		contentCompileDialog = getDefaultContentCompileDialog();
		addEditorWorkspaceChangeListener(contentCompileDialog);
		addEditorTypeRegistryChangeListener(contentCompileDialog);
		contentImportDialog = getDefaultContentImportDialog();
		addEditorWorkspaceChangeListener(contentImportDialog);
		addEditorTypeRegistryChangeListener(contentImportDialog);
		
		// Initialize OpenGlView
		openGlView = new OpenGlViewInternalFrame(this);
		this.getDesktopPane().add(openGlView);

		// Create update method
		lwjglUpdate = new Runnable() {
			// Runs on the event thread through invokeLater. It draws only while the view is
			// visible and flushes only while the display context is current on this thread, so
			// updates before createDisplay or after releaseContext skip the flush.
			public void run() {
				
				// Draw
				if (openGlView.isVisible()) {
					openGlView.draw();
				}
				
				// Flush
				try {
					if (Display.isCurrent()) {
						Display.update(true);
					}
				} catch (LWJGLException e) {
					// A failed flush is only printed; the next scheduled update tries again.
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * This method overridden to restrict binding to ProbeEditorCore derivatives
	 * with potential runtime exception.
	 */
	public void setEditor(EditorCore editor) throws IllegalStateException, EditorChangeRejectionException, IllegalArgumentException {
		
		// Test type, call super
		if (editor instanceof ProbeEditorCore) {
			// The type is checked before the super call, so a rejected core never reaches the base
			// binding.
			super.setEditor(editor);
		} else {
			throw new IllegalArgumentException(ERROR_WRONG_EDITOR_CORE_TYPE);
		}
	}
	
	/**
	 * Expansion, reduces the generality of the underlying method and the amount of work
	 * necessary for analogous solutions.
	 */
	public ProbeEditorCore getEditor() {
		// setEditor above admits only ProbeEditorCore; a core of another type bound any other way
		// makes this cast throw ClassCastException.
		return (ProbeEditorCore) super.getEditor();
	}
	
	protected void guiBegin() {
		
		// Call super method
		super.guiBegin();
		
		// Center dialogue, maybe not necessary
		centerElement(colorChooserDialog);
		
		// Center openGlView
		centerElement(openGlView);
		
		// Do first render
		SwingUtilities.invokeLater(lwjglUpdate);
	}
	
	protected void eventThreadInit() {
		
		// Create OpenGl display
		try {
			openGlView.createDisplay();
		} catch (LWJGLException e) {
			e.printStackTrace();
			// The editor cannot render without a display, so a creation failure ends the process
			// with exit code -1.
			System.exit(-1);
		}
	}
	
	/**
	 * The inherited disposal runs first, then the display is destroyed.
	 */
	public void eventThreadDispose() {
		
		// Inherited
		super.eventThreadDispose();
		
		// Destroy OpenGl display
		org.lwjgl.opengl.Display.destroy();
	}
	
	protected void guiParallelUpdate() {
		// Never returns. Each pass queues one render, and Display.sync(30) throttles the loop to
		// about 30 passes per second, roughly 33 ms each.
		while (true) {
			SwingUtilities.invokeLater(lwjglUpdate);
			Display.sync(30);
		}
	}
	
	
	
	
	
	
	// ----- DIALOG FACTORIES -----
	
	/**
	 * Creates the compile dialog; descendants may supply their own.
	 * 
	 * @return a new compile dialog
	 */
	protected ContentCompileDialog getDefaultContentCompileDialog() {
		// Called from the constructor, so an override runs before a subclass's own fields are
		// assigned and must not rely on them.
		return new ContentCompileDialog(this);
	}
	
	/**
	 * Creates the import dialog; descendants may supply their own.
	 * 
	 * @return a new import dialog
	 */
	protected ContentImportDialog getDefaultContentImportDialog() {
		return new ContentImportDialog(this);
	}
	
	
	
	
	
	// ----- MENU -----
	
	/**
	 * Overridden to provide an expanded main menu.
	 * 
	 * @return a new DefinitionEditorMenuBar
	 */
	protected EditorGUIMenuBar getDefaultMenuBar() {
		return new DefinitionEditorMenuBar(this);
	}
	
	/**
	 * Expansion, reduces the interface of the underlying method and the
	 * amount of work necessary for analogous solutions.
	 */
	public DefinitionEditorMenuBar getMenuBar() {
		return (DefinitionEditorMenuBar) super.getMenuBar();
	}
	
	
	
	
	// ----- IO -----
	
	/**
	 * Simple get.
	 * 
	 * @return
	 */
	public ContentCompileDialog getContentCompileDialog() {
		return contentCompileDialog;
	}
	
	/**
	 * Simple get.
	 * 
	 * @return
	 */
	public ContentImportDialog getContentImportDialog() {
		return contentImportDialog;
	}

	/**
	 * Simple get.
	 * 
	 * @return
	 */
	public ColorChooserDialog getColorChooserDialog() {
		return colorChooserDialog;
	}
	
	/**
	 * Simple get.
	 * 
	 * @return
	 */
	public OpenGlViewInternalFrame getOpenGlView() {
		return openGlView;
	}
	
	
	
	
	
	
	// ----- CONTROL -----
	
	public void showImportDialog() {
		contentImportDialog.setVisible(true);
	}
	
	public void showCompileDialog() {
		contentCompileDialog.setVisible(true);
	}
	
	public void showColorDialog() {
		colorChooserDialog.setVisible(true);
	}
	
	/**
	 * Shows, de-iconifies and selects the OpenGl view.
	 */
	public void showGlView() {
		openGlView.setVisible(true);
		
		try {
			// Restores a minimized view. A veto is only printed, and selection is still attempted.
			openGlView.setIcon(false);
		} catch (PropertyVetoException e1) {
			e1.printStackTrace();
		}
		
		try {
			openGlView.setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	// ----- ABOUT -----

	/**
	 * @return the name of this editor
	 */
	public String getEditorName() {
		return "Probe Editing Environment";
	}

	/**
	 * Provides the 'About' information about the user interface.
	 * 
	 * @return the HTML about text
	 */
	public String getEditorAboutText() {
		return "<html><h3>Probe Editing Environment</h3>" +
				"<p>The editor tool is a ridiculous pet-project that Jonas made in the" +
				"<br>first months of the semester instead of doing more important" +
				"<br>things that would have probably been more useful.</p>" +
				"</html>";
	}
	
	
	
	
	
	
	// ----- EDITOR WORKSPACE CHANGE LISTENERS -----
	
	/**
	 * @param l
	 */
	public void addProbeWorkspaceChangeVerifier(ProbeEditorWorkspaceChangeVerifier l) {
		// If this object were in the set, allowRawWorkspaceUpdate and allowCompileWorkspaceUpdate
		// would call themselves without end. Duplicates are ignored by the HashSet.
		if (l!= this) { // Prevent self-registration
			probeWorkspaceChangeVerifiers.add(l);
		}
	}
	
	/**
	 * @param l
	 */
	public void removeProbeWorkspaceChangeVerifier(ProbeEditorWorkspaceChangeVerifier l) {
		probeWorkspaceChangeVerifiers.remove(l);
	}
	
	/**
	 * @return a snapshot of the registered verifiers
	 */
	public ProbeEditorWorkspaceChangeVerifier[] getProbeWorkspaceChangeVerifiers() {
		// Propagation iterates this array copy, so a verifier may add or remove registrations
		// during a call without a ConcurrentModificationException.
		return probeWorkspaceChangeVerifiers.toArray(new ProbeEditorWorkspaceChangeVerifier[probeWorkspaceChangeVerifiers.size()]);
	}
	
	/**
	 * @param l
	 */
	public void addProbeWorkspaceChangeListener(ProbeEditorWorkspaceChangeListener l) {
		// Same guard as for verifiers; a self-registered listener would recurse in the propagation
		// methods.
		if (l != this) { // Prevent self-registration
			probeWorkspaceChangeListeners.add(l);
		}
	}
	
	/**
	 * @param l
	 */
	public void removeProbeWorkspaceChangeListener(ProbeEditorWorkspaceChangeListener l) {
		probeWorkspaceChangeListeners.remove(l);
	}
	
	/**
	 * @return a snapshot of the registered listeners
	 */
	public ProbeEditorWorkspaceChangeListener[] getProbeWorkspaceChangeListeners() {
		return probeWorkspaceChangeListeners.toArray(new ProbeEditorWorkspaceChangeListener[probeWorkspaceChangeListeners.size()]);
	}
	
	
	
	
	
	
	// ----- RAW CHANGE METHODS -----
	
	/**
	 * @param rawWorkspace
	 */
	public void rawWorkspaceUpdated(Workspace rawWorkspace) {

		// Propagate call
		for (ProbeEditorWorkspaceChangeListener x : getProbeWorkspaceChangeListeners()) {
			x.rawWorkspaceUpdated(rawWorkspace);
		}
	}
	
	/**
	 * @param compileWorkspace
	 */
	public void compileWorkspaceUpdated(Workspace compileWorkspace) {
		
		// Propagate call
		for (ProbeEditorWorkspaceChangeListener x : getProbeWorkspaceChangeListeners()) {
			x.compileWorkspaceUpdated(compileWorkspace);
		}
	}
	
	/**
	 * @param compileWorkspace
	 * 
	 * @return false if any verifier vetoed the update
	 */
	public boolean allowCompileWorkspaceUpdate(Workspace compileWorkspace) {
		
		// Propagate call until veto
		for (ProbeEditorWorkspaceChangeVerifier x : getProbeWorkspaceChangeVerifiers()) {
			// Stops at the first veto, and later verifiers are not asked. HashSet order is
			// unspecified, so which verifier runs first is not fixed. With no verifiers the result
			// is true.
			if (!x.allowCompileWorkspaceUpdate(compileWorkspace)) {
				return false;
			}
		}
		
		// Nobody vetoed
		return true;
	}
	
	/**
	 * @param rawWorkspace
	 * 
	 * @return false if any verifier vetoed the update
	 */
	public boolean allowRawWorkspaceUpdate(Workspace rawWorkspace) {
		
		// Propagate call until veto
		for (ProbeEditorWorkspaceChangeVerifier x : getProbeWorkspaceChangeVerifiers()) {
			if (!x.allowRawWorkspaceUpdate(rawWorkspace)) {
				return false;
			}
		}
		
		// Nobody vetoed
		return true;
	}
}
