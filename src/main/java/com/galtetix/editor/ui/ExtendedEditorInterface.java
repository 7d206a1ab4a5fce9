/*
 * Supplies the shared behaviour of an editor user interface. It keeps one current instance and
 * turns user actions (new, open, save, save as, close, internalize) into editor calls, sending any
 * failure to an error reporter. It also relays the editor's change queries and notifications to
 * its own registered verifiers and listeners: verifiers are asked before a change and one refusal
 * vetoes it, while listeners are told afterwards, each loop running over an array snapshot of its
 * set. Closing the whole editor writes the file names of open instances to an ini file named after
 * the editor, and run() reads that file back and reopens them. Child interfaces share this
 * interface's editor and are registered as its listeners and verifiers, so events reach them
 * through this one.
 */
package com.galtetix.editor.ui;

import com.galtetix.editor.AbstractEditorInterface;
import com.galtetix.editor.EditorChangeRejectionException;
import com.galtetix.editor.EditorErrorReporter;
import com.galtetix.editor.EditorFileChooser;
import com.galtetix.editor.EditorInstanceSetListener;
import com.galtetix.editor.EditorInstanceSetVerifier;
import com.galtetix.editor.EditorInstanceStateListener;
import com.galtetix.editor.EditorInterface;
import com.galtetix.editor.EditorTypeChooser;
import com.galtetix.editor.EditorTypeRegistryChangeListener;
import com.galtetix.editor.EditorTypeRegistryChangeVerifier;
import com.galtetix.editor.EditorWorkspaceChangeListener;
import com.galtetix.editor.EditorWorkspaceChangeVerifier;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.editor.externalization.InternalizationTask;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.util.Workspace;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Set;

/**
 * run() is the startup step: it re-announces the current instance through setCurrentInstance and
 * then reopens the files recorded in the ini file.
 */
public abstract class ExtendedEditorInterface extends AbstractEditorInterface implements
		EditorInterfaceCurrentInstanceVerifier, Runnable {

	/**
	 * Marker lines framing the instance section of the ini file; each line between them is one
	 * file name. Markers are matched by exact whole-line comparison.
	 */
	private static final String INI_FILE_INSTANCES_END = "END";
	private static final String INI_FILE_INSTANCES_START = "INSTANCES";
	/**
	 * Format pattern for the ini file name: an editor named Foo uses Foo.ini. The path is
	 * relative, so it resolves against the process working directory.
	 */
	private static final String INI_FILE = "%s.ini";
	
	/**
	 * Possible answers from requestUnsavedInstanceClose. requestCloseInstanceAction treats any
	 * value other than CANCEL and NOSAVE as SAVE.
	 */
	public static final int CONFIRM_CLOSE_UNSAVED_SAVE = 0;
	public static final int CONFIRM_CLOSE_UNSAVED_NOSAVE = 1;
	public static final int CONFIRM_CLOSE_UNSAVED_CANCEL = 2;
	
	/**
	 * The instance the interface is focused on, or null for none. It is assigned only in
	 * setCurrentInstance, so verifiers can veto each change and listeners hear of it.
	 */
	private Object currentInstance;
	
	/**
	 * Fixed at construction from the abstract default providers and never replaced; the getters
	 * return these objects.
	 */
	private final EditorErrorReporter errorReporter;
	private final EditorFileChooser fileChooser;
	private final EditorTypeChooser typeChooser;
	
	/**
	 * Interfaces attached by addChildInterface, all sharing this interface's editor.
	 */
	private final Set<ExtendedEditorInterface> childEditors;
	
	/**
	 * Listener sets are HashSets, so each listener is registered at most once and the notification
	 * order is unspecified.
	 */
	private final Set<EditorInstanceSetListener> editorInstanceSetListeners;
	private final Set<EditorInstanceStateListener> editorInstanceStateListeners;
	private final Set<EditorTypeRegistryChangeListener> editorTypeRegistryChangeListeners;
	private final Set<EditorWorkspaceChangeListener> editorWorkspaceChangeListeners;
	private final Set<EditorInterfaceCurrentInstanceListener> editorInterfaceCurrentInstanceListeners;
	
	/**
	 * Verifier sets: a change is allowed only when every verifier in the matching set agrees, so
	 * an empty set allows everything.
	 */
	private final Set<EditorInstanceSetVerifier> editorInstanceSetVerifiers;
	private final Set<EditorTypeRegistryChangeVerifier> editorTypeRegistryChangeVerifiers;
	private final Set<EditorWorkspaceChangeVerifier> editorWorkspaceChangeVerifiers;
	private final Set<EditorInterfaceCurrentInstanceVerifier> editorInterfaceCurrentInstanceVerifiers;
	
	/** Sole constructor. (For invocation by subclass constructors, typically implicit.) */
	public ExtendedEditorInterface() {
		super();
		
		childEditors = new HashSet<ExtendedEditorInterface>();
		
		editorInstanceSetListeners = new HashSet<EditorInstanceSetListener>();
		editorInstanceStateListeners = new HashSet<EditorInstanceStateListener>();
		editorTypeRegistryChangeListeners = new HashSet<EditorTypeRegistryChangeListener>();
		editorWorkspaceChangeListeners = new HashSet<EditorWorkspaceChangeListener>();
		editorInterfaceCurrentInstanceListeners = new HashSet<EditorInterfaceCurrentInstanceListener>();
		
		editorInstanceSetVerifiers = new HashSet<EditorInstanceSetVerifier>();
		editorTypeRegistryChangeVerifiers = new HashSet<EditorTypeRegistryChangeVerifier>();
		editorWorkspaceChangeVerifiers = new HashSet<EditorWorkspaceChangeVerifier>();
		editorInterfaceCurrentInstanceVerifiers = new HashSet<EditorInterfaceCurrentInstanceVerifier>();
		
		// These abstract methods are called during this constructor, before a subclass's field
		// initializers and constructor body run, so implementations must not rely on subclass
		// fields.
		errorReporter = getDefaultErrorReporter();
		fileChooser = getDefaultFileChooser();
		typeChooser = getDefaultTypeChooser();
	}
	
	/**
	 * Provide the default error reporter.
	 * 
	 * @return A valid non-<code>null</code> error reporter.
	 */
	protected abstract EditorErrorReporter getDefaultErrorReporter();
	
	/**
	 * Provide the default file chooser.
	 * 
	 * @return A valid non-<code>null</code> file chooser.
	 */
	protected abstract EditorFileChooser getDefaultFileChooser();
	
	/**
	 * Provide the default type chooser.
	 * 
	 * @return A valid non-<code>null</code> type chooser.
	 */
	protected abstract EditorTypeChooser getDefaultTypeChooser();
	
	/**
	 * Get the error reporter.
	 * 
	 * @return The error reporter if it exists, or <code>null</code> if not. 
	 */
	public EditorErrorReporter getErrorReporter() {
		return errorReporter;
	}
	
	/**
	 * Get the file chooser.
	 * 
	 * @return The file chooser if it exists, or <code>null</code> if not. 
	 */
	public EditorFileChooser getFileChooser() {
		return fileChooser;
	}
	
	/**
	 * Get the type chooser.
	 * 
	 * @return The type chooser if it exists, or <code>null</code> if not. 
	 */
	public EditorTypeChooser getTypeChooser() {
		return typeChooser;
	}
	
	private File getIniFile() {
		// Two editors with the same name resolve to the same file.
		return new File(String.format(INI_FILE, getEditorName()));
	}
	
	public boolean allowEditingInstanceSetCurrent(Object instance) {
		// Stops at the first refusal, so later verifiers are not asked; with no verifiers the
		// answer is true. The add method rejects this object, so the loop never calls back into
		// itself.
		for (EditorInterfaceCurrentInstanceVerifier x : getInterfaceCurrentInstanceVerifiers()) {
			if (!x.allowEditingInstanceSetCurrent(instance)) {
				return false;
			}
		}
		
		return true;
	}
		
	/**
	 * Set the current instance.
	 * 
	 * @param instance
	 * @return <code>true</code> if the instance is successfully set, <code>false </code>otherwise.
	 * @throws NoSuchElementException If the instance is not currently an editing instance.
	 */
	public boolean setCurrentInstance(Object instance) throws NoSuchElementException {
		// Null is accepted and clears the selection. A non-null instance must be active in the
		// editor, otherwise the exception is thrown before any verifier runs.
		if (instance != null && !getEditor().containsActiveEditingInstance(instance)) {
			throw new NoSuchElementException();
		}
		
		if (!allowEditingInstanceSetCurrent(instance)) {
			return false;
		}
		
		// Assigned before listeners run, so a listener calling getCurrentInstance sees the new
		// value.
		currentInstance = instance;
		
		for (EditorInterfaceCurrentInstanceListener x : getInterfaceCurrentInstanceListeners()) {
			x.editingInstanceSetCurrent(instance);
		}
		
		return true;
	}
	
	/**
	 * Get the current instance.
	 */
	public Object getCurrentInstance() {
		return currentInstance;
	}
	
	/**
	 * Close all active instances without any confirmation, and record them in the ini file.
	 * 
	 * @return <code>false</code> if an instance could not be closed, in which case the ini file
	 * is not written.
	 */
	public boolean closeEditorAction() {
		// The array is sized from the active set at the start. Each name is captured before its
		// close, because the lookup works on active instances.
		String[] activeInstances = new String[getActiveInstancesLocal().size()];
		int x = 0;
		
		for (Object instance : getActiveInstancesLocal()) {
			activeInstances[x] = getEditor().getFullFileNameOfActiveInstance(instance);
			x++;
			
			// Stops at the first failed close: instances closed before it stay closed and the ini
			// file is left untouched.
			if (!closeInstanceAction(instance)) {
				return false;
			}
		}
		
		writeIniFile(activeInstances);
		
		return true;
	}
	
	/**
	 * Close all active instances, asking the user what to do about newly created or
	 * modified ones, and record them in the ini file.
	 * 
	 * @return <code>false</code> if the closure was canceled or failed, in which case the ini
	 * file is not written.
	 */
	public boolean requestCloseEditorAction() {
		// Each pass takes the first remaining instance, and the loop ends only when the set is
		// empty. It therefore relies on each successful close removing that instance from this
		// set; every cancel or failure path returns false first.
		Set<Object> liveActiveInstances = getActiveInstancesLocal();
		
		String[] activeInstances = new String[liveActiveInstances.size()];
		int x = 0;
		
		while (!liveActiveInstances.isEmpty()) { 
			Object instance = liveActiveInstances.iterator().next();
			
			// A newly created instance has no file yet. Saving it goes through save-as, while
			// discarding it leaves its slot null, so it is not recorded. For example, with three
			// open instances of which one new one is discarded, the ini file lists two names.
			if (getEditor().instanceIsNewlyCreated(instance)) {
				int saveResult = requestUnsavedInstanceClose(instance);
				
				if (saveResult == CONFIRM_CLOSE_UNSAVED_CANCEL) {
					return false;
				} else if (saveResult == CONFIRM_CLOSE_UNSAVED_SAVE) {
					if (!saveInstanceAction(instance)) {
						return false;
					} else {
						activeInstances[x] = getEditor().getFullFileNameOfActiveInstance(instance);
						if (!closeInstanceAction(instance)) {
							return false;
						}
					}
				} else {
					if (!closeInstanceAction(instance)) {
						return false;
					}
				}
			} else {
				// The name is recorded before the prompt; if the user then cancels, the method
				// returns and nothing is written.
				activeInstances[x] = getEditor().getFullFileNameOfActiveInstance(instance);
				
				if (!requestCloseInstanceAction(instance)) {
					return false;
				}
			}
			
			x++;
		}
		
		writeIniFile(activeInstances);
		
		return true;
	}
	
	/**
	 * Any failure to create or write the file is swallowed and the method just returns; the writer
	 * is closed either way. An existing file is kept by createNewFile and then truncated by the
	 * PrintWriter, so the file holds only the latest set.
	 */
	public final void writeIniFile(String[] activeInstances) {
		File iniFile = getIniFile();
		PrintWriter w = null;
		
		try {
			iniFile.createNewFile();
			w = new PrintWriter(iniFile);
			
			writeIniFile(w, activeInstances);
		} catch (Exception e) {
			return;
		} finally {
			if (w != null) {
				w.close();
			}
		}
	}
	
	/**
	 * Hook for subclasses to add their own sections; an override must call this version to keep
	 * the instance section.
	 */
	protected void writeIniFile(PrintWriter w, String[] activeInstances) {
		writeIniFileInstances(w, activeInstances);
	}
	
	private void writeIniFileInstances(PrintWriter w, String[] activeInstances) {
		// Output is INSTANCES, then one name per line, then END; null slots left by discarded new
		// instances are skipped.
		w.println(INI_FILE_INSTANCES_START);
		
		for (String instanceName : activeInstances) {
			if (instanceName != null) {
				w.println(instanceName);
			}
		}
		
		w.println(INI_FILE_INSTANCES_END);
	}
	
	/**
	 * A missing or unreadable file ends the read silently, because the Scanner constructor throws
	 * and the exception is caught. A first run with no ini file therefore opens nothing.
	 */
	public final void readIniFile() {
		File iniFile = getIniFile();
		Scanner s = null;
		
		try {
			s = new Scanner(iniFile);
			
			readIniFile(s);
		} catch (Exception e) {
			return;
		} finally {
			if (s != null) {
				s.close();
			}
		}
	}
	
	/**
	 * Reads line by line and hands over to the instance reader at each INSTANCES marker, which
	 * consumes lines up to END. Other lines are ignored, so an override can parse its own
	 * sections.
	 */
	protected void readIniFile(Scanner s) {
		while (s.hasNextLine()) {
			String token = s.nextLine();
			
			if (token.equals(INI_FILE_INSTANCES_START)) {
				readIniInstances(s);
			}
		}
	}
	
	private void readIniInstances(Scanner s) {
		while (s.hasNextLine()) {
			String token = s.nextLine();
			
			if (token.equals(INI_FILE_INSTANCES_END)) {
				return;
			} else {
				// Each name is resolved against the workspace directory. A file that fails to open
				// is reported and the remaining names are still tried, but an exception from the
				// resolution itself stops the whole read in readIniFile's catch.
				File f = getEditor().getWorkspace().relativeNameToFileInWorkspaceDirectory(token);
				openFileToInstanceAction(f);
			}
		}
	}
	
	public Object requestNewInstanceAction() {
		// A null from the type chooser passes through and yields null.
		return newInstanceAction(getTypeChooser().requestType());
	}
	
	/**
	 * 
	 * @param type May be <code>null</code>.
	 * @return <code>null</code> if the type is <code>null</code>, or an exception occurred.
	 */
	public Object newInstanceAction(Class<?> type) {
		// Both a null type and a failed creation give null; a failure is also sent to the error
		// reporter.
		if (type == null) {
			return null;
		}
		
		Object instance = null;
		
		try {
			instance = getEditor().createEditingInstance(type);
		} catch (Exception e) {
			getErrorReporter().reportThrowable(e);
		}
		
		return instance;
	}
	
	public Set<Object> requestOpenFilesToInstancesAction() {
		// A null file array from the chooser gives an empty set, not null.
		return openFilesToInstancesAction(getFileChooser().requestOpenFiles(true));
	}

	/**
	 * Request opening any number of files into instances.
	 * 
	 * @param allowedTypes May be <code>null</code> or empty.
	 * @return A set of instances opened from the request, or <code>null</code> if a type
	 * is not registered. 
	 */
	public Set<Object> requestOpenFilesToInstancesAction(Collection<Class> allowedTypes) {
		// An unregistered type is reported and gives null, which differs from the empty set
		// returned when the chooser gives no file array.
		try {
			return openFilesToInstancesAction(getFileChooser().requestOpenFilesForTopLevelTypes(true, allowedTypes));
		} catch (TopLevelTypeException.TopLevelTypeNotRegisteredException e) {
			getErrorReporter().reportThrowable(e);
			return null;
		}
	}
	
	/**
	 * Request opening any number of files into instances.
	 * 
	 * @param allowedType May be <code>null</code>.
	 * @return A set of instances opened from the request, or <code>null</code> if the type
	 * is not registered. 
	 */
	public Set<Object> requestOpenFilesToInstancesAction(Class<?> allowedType) {
		try {
			return openFilesToInstancesAction(getFileChooser().requestOpenFilesForTopLevelTypes(true, allowedType));
		} catch (TopLevelTypeException.TopLevelTypeNotRegisteredException e) {
			getErrorReporter().reportThrowable(e);
			return null;
		}
	}
	
	public Object openFileToInstanceAction(File file) {
		// Null gives null without a report; a read failure is reported and also gives null.
		if (file == null) {
			return null;
		}
		
		Object instance = null;
		
		try {
			instance = getEditor().readFileToInstance(file);
		} catch (Exception e) {
			getErrorReporter().reportThrowable(e);
		}
		
		return instance;
	}
	
	public Set<Object> openFilesToInstancesAction(File[] files) {
		Set<Object> s = new HashSet<Object>();
		
		if (files == null) {
			return s;
		}
		
		// Each file is read on its own, so a failure is reported and skipped while the rest still
		// open. The HashSet drops duplicate instances.
		for (File f : files) {
			try {
				Object instance = getEditor().readFileToInstance(f);
				s.add(instance);
			} catch (Exception e) {
				getErrorReporter().reportThrowable(e);
			}
		}
		
		return s;
	}

	/**
	 * The close result is dropped; with no current instance nothing happens.
	 */
	public void closeCurrentInstanceAction() {
		closeInstanceAction(currentInstance);
	}
	
	public boolean closeInstanceAction(Object instance) {
		// Nothing to close counts as success, so callers passing the current instance need no null
		// check.
		if (instance == null) {
			return true;
		}
		
		try {
			// The instance is removed under its own file name; any exception is reported and
			// turned into false.
			getEditor().removeEditingInstance(instance, getEditor().getFullFileNameOfActiveInstance(instance));
		} catch (Exception e) {
			getErrorReporter().reportThrowable(e);
			return false;
		}
		
		return true;
	}
	
	public void requestCloseCurrentInstanceAction() {
		requestCloseInstanceAction(currentInstance);
	}

	public boolean requestCloseInstanceAction(Object instance) {
		if (instance == null) {
			return true;
		}
		
		// Only unsaved changes trigger the prompt; a clean instance goes straight to closing.
		if (getEditor().instanceHasUnsavedChanges(instance)) {
			int closeResult = requestUnsavedInstanceClose(instance);
			
			if (closeResult == CONFIRM_CLOSE_UNSAVED_CANCEL) {
				return false;
			} else if (closeResult == CONFIRM_CLOSE_UNSAVED_NOSAVE) {
				return closeInstanceAction(instance);
			} else {
				// A failed or cancelled save returns false and keeps the instance open.
				if (!saveInstanceAction(instance)) {
					return false;
				}
			}
		}
		
		return closeInstanceAction(instance);
	}
	
	/**
	 * Prompt the user to decide what to do about a modified file.
	 * 
	 * @param instance
	 * @return An integer representing the choice of action. The choice of returned values is
	 * - {@link #CONFIRM_CLOSE_UNSAVED_SAVE}
	 * - {@link #CONFIRM_CLOSE_UNSAVED_NOSAVE}
	 * - {@link #CONFIRM_CLOSE_UNSAVED_CANCEL}
	 */
	protected abstract int requestUnsavedInstanceClose(Object instance);
	
	/**
	 * With no current instance, saveInstanceAction returns false and nothing is saved.
	 */
	public void saveCurrentInstanceAction() {
		saveInstanceAction(currentInstance);
	}
	
	public void saveCurrentInstanceAsAction() {
		saveInstanceAsAction(currentInstance);
	}
	
	public void saveAllInstancesAction() {
		// Each instance is saved independently and the results are ignored; newly created ones
		// each bring up the save-as chooser.
		for (Object instance : getEditor().getActiveInstances()) {
			saveInstanceAction(instance);
		}
	}

	public boolean saveInstanceAction(Object instance) {
		// Null counts as failure here, unlike closing, where null counts as success.
		if (instance == null) {
			return false;
		}
		
		// A new instance has no file name yet, so it is saved through the chooser; on success the
		// new flag is cleared, which save-as also does.
		if (getEditor().instanceIsNewlyCreated(instance)) {
			boolean result = saveInstanceAsAction(instance);
			
			if (result) {
				getEditor().markInstanceNewlyCreated(instance, false);
				return true;
			} else {
				return false;
			}
		}
		
		return saveActionInternal(instance, getEditor().getFullFileNameOfActiveInstance(instance));
	}
	
	/**
	 * Ask the user for a file for the instance's type and save the instance to it,
	 * under its name relative to the workspace directory.
	 * 
	 * @param instance May be <code>null</code>.
	 * @return <code>true</code> if the instance was saved, <code>false</code> otherwise.
	 */
	public boolean saveInstanceAsAction(Object instance) {
		if (instance == null) {
			return false;
		}
		
		File f;
		
		try {
			// The chooser is keyed on the instance's runtime class; an unregistered class is
			// reported and the save fails.
			f = getFileChooser().requestSaveFileForTopLevelType(instance.getClass());
		} catch (TopLevelTypeException.TopLevelTypeNotRegisteredException e) {
			getErrorReporter().reportThrowable(e);
			return false;
		}
		
		// A null file means no file was chosen; this fails without a report.
		if (f == null) {
			return false;
		}
		
		try {
			// The chosen path becomes the editor's full file name for the type, then a name
			// relative to the workspace directory, and the instance is written under that name.
			File newFile = new File(getEditor().getFullFileName(instance.getClass(), f.getPath()));
			String newFileName = getEditor().getWorkspace().fileToRelativeNameInWorkspaceDirectory(newFile);
			
			if (!saveActionInternal(instance, newFileName)) {
				return false;
			}
			// Cleared only after a successful write, so a failed save-as leaves the instance
			// marked new.
			getEditor().markInstanceNewlyCreated(instance, false);
			return true;
		} catch (Exception e) {
			getErrorReporter().reportThrowable(e);
			return false;
		}
	}
	
	protected <T> boolean saveActionInternal(T instance, String fullFileName) {
		// A null argument fails quietly, without a report.
		if (instance == null || fullFileName == null) {
			return false;
		}
		
		try {
			getEditor().writeInstanceToFile(instance, fullFileName);
			// The unsaved flag is cleared only when the write returned without an exception.
			// Passing this as the source tells state listeners which interface made the change.
			getEditor().markInstanceUnsavedChanges(instance, false, this);
		} catch (Exception e) {
			getErrorReporter().reportThrowable(e);
			return false;
		}
		
		return true;
	}
	
	public void internalizeCurrentInstanceAction() {
		// Only an ExternalReferenceable current instance is handled; anything else returns
		// silently.
		if (getCurrentInstance() == null) {
			return;
		}
		
		if (!(getCurrentInstance() instanceof ExternalReferenceable)) {
			return;
		}
		
		InternalizationTask internalizationTask = new InternalizationTask((ExternalReferenceable) getCurrentInstance(), getEditor());
		// Runs synchronously on the calling thread. The instance is then marked unsaved whether or
		// not the task succeeded, and only success leads on to a save-as prompt.
		internalizationTask.run();
		
		getEditor().markInstanceUnsavedChanges(getCurrentInstance(), true, this);
		
		if (internalizationTask.success()) {
			saveCurrentInstanceAsAction();
		}
	}
	
	public void run() {
		// Passing the stored value back through setCurrentInstance announces it to listeners; when
		// it is null the active check is skipped. The ini file is read after that.
		setCurrentInstance(currentInstance);
		readIniFile();
	}

	public boolean allowTypeRegistryChange(TypeRegistry typeRegistry) {
		// The first refusal wins and an empty set allows the change.
		for (EditorTypeRegistryChangeVerifier x : getEditorTypeRegistryChangeVerifiers()) {
			if (!x.allowTypeRegistryChange(typeRegistry)) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean allowWorkspaceUpdate(Workspace workspace) {
		for (EditorWorkspaceChangeVerifier x : getEditorWorkspaceChangeVerifiers()) {
			if (!x.allowWorkspaceUpdate(workspace)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Asked before a new instance of the type is created; one refusal vetoes the creation.
	 */
	public boolean allowEditingInstanceCreation(Class<?> type) {
		for (EditorInstanceSetVerifier x : getEditorInstanceSetVerifiers()) {
			if (!x.allowEditingInstanceCreation(type)) {
				return false;
			}
		}
		
		return true;
	}

	public boolean allowEditingInstanceAddition(Object instance, String fileName) {
		for (EditorInstanceSetVerifier x : getEditorInstanceSetVerifiers()) {
			if (!x.allowEditingInstanceAddition(instance, fileName)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Removing the current instance is allowed only if some other choice can become current. With
	 * one active instance, null must be accepted; otherwise the first other active instance is tried,
	 * then null.
	 */
	public boolean allowEditingInstanceRemove(Object instance, String fileName) {
		// The registered verifiers are asked first; only if all agree does the current-instance
		// check below apply.
		for (EditorInstanceSetVerifier x : getEditorInstanceSetVerifiers()) {
			if (!x.allowEditingInstanceRemove(instance, fileName)) {
				return false;
			}
		}
		
		if (instance == currentInstance) {
			// When this is the only active instance, no other instance can take over, so null must
			// be accepted as current.
			if (getActiveInstancesLocal().size() == 1) {
				return allowEditingInstanceSetCurrent(null);
			} else {
				// Picks the first active instance that is not the one being removed. For example,
				// with A and B active and A current, if iteration yields A first then B is tried;
				// if B is refused null is tried, and only if both are refused is the removal
				// vetoed.
				Iterator<?> iter = getActiveInstancesLocal().iterator();
				Object next = iter.next();
				if (next == instance) {
					next = iter.next();
				}
				if (allowEditingInstanceSetCurrent(next)) {
					return true;
				} else {
					if (allowEditingInstanceSetCurrent(null)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} else {
			return true;
		}
	}

	public boolean allowEditingInstanceReplace(Object oldInstance, Object newInstance, String fileName) {
		for (EditorInstanceSetVerifier x : getEditorInstanceSetVerifiers()) {
			if (!x.allowEditingInstanceReplace(oldInstance, newInstance, fileName)) {
				return false;
			}
		}
		
		// Replacing the current instance makes the new one current, so the current-instance
		// verifiers must accept it.
		if (oldInstance == currentInstance) {
			return allowEditingInstanceSetCurrent(newInstance);
		} else {
			return true;
		}
	}

	public boolean allowEditingInstanceRename(Object instance, String oldName, String newName) {
		for (EditorInstanceSetVerifier x : getEditorInstanceSetVerifiers()) {
			if (!x.allowEditingInstanceRename(instance, oldName, newName)) {
				return false;
			}
		}
		
		return true;
	}

	public void workspaceUpdated(Workspace workspace) {
		// Fans out to the registered listeners, which include any child interfaces.
		for (EditorWorkspaceChangeListener x : getEditorWorkspaceChangeListeners()) {
			x.workspaceUpdated(workspace);
		}
	}

	public void typeRegistryChanged(TypeRegistry typeRegistry) {
		for (EditorTypeRegistryChangeListener x : getEditorTypeRegistryChangeListeners()) {
			x.typeRegistryChanged(typeRegistry);
		}
	}

	public void editingInstanceCreated(Object instance) {
		for (EditorInstanceSetListener x : getEditorInstanceSetListeners()) {
			x.editingInstanceCreated(instance);
		}
	}

	public void editingInstanceAdded(Object instance, String fileName) {
		for (EditorInstanceSetListener x : getEditorInstanceSetListeners()) {
			x.editingInstanceAdded(instance, fileName);
		}
	}

	public void editingInstanceReplaced(Object oldInstance, Object newInstance, String fileName) {
		// The selection follows the replacement before listeners are told, so they observe the new
		// current instance.
		if (oldInstance == getCurrentInstance()) {
			setCurrentInstance(newInstance);
		}
		
		for (EditorInstanceSetListener x : getEditorInstanceSetListeners()) {
			x.editingInstanceReplaced(oldInstance, newInstance, fileName);
		}
	}

	public void editingInstanceRenamed(Object instance, String oldFileName, String newFileName) {
		for (EditorInstanceSetListener x : getEditorInstanceSetListeners()) {
			x.editingInstanceRenamed(instance, oldFileName, newFileName);
		}
	}

	public void editingInstanceRemoved(Object instance, String fileName) {
		if (instance == getCurrentInstance()) {
			// The successor is the first instance in the active set when the notification arrives.
			// If the verifiers refuse it, the selection falls back to null, and the result of that
			// call is not checked.
			if (getActiveInstancesLocal().isEmpty()) {
				setCurrentInstance(null);
			} else {
				if (!setCurrentInstance(getActiveInstancesLocal().iterator().next())) {
					setCurrentInstance(null);
				}
			}
		}
		
		for (EditorInstanceSetListener x : getEditorInstanceSetListeners()) {
			x.editingInstanceRemoved(instance, fileName);
		}
	}

	public void editingInstanceSaveStateUpdated(Object instance, boolean state, Object source) {
		// Flags are passed on with the source that changed them, for example this interface after
		// a save.
		for (EditorInstanceStateListener x : getEditorInstanceStateListeners()) {
			x.editingInstanceSaveStateUpdated(instance, state, source);
		}
	}

	public void editingInstanceNewStateUpdated(Object instance, boolean state) {
		for (EditorInstanceStateListener x : getEditorInstanceStateListeners()) {
			x.editingInstanceNewStateUpdated(instance, state);
		}
	}

	public void addChildInterface(ExtendedEditorInterface e) throws EditorChangeRejectionException, IllegalStateException {
		// Adding itself as a child is ignored.
		if (e == this) {
			return;
		}
		
		// The child gets this editor first, so if that throws nothing is registered. The child is
		// not registered for current-instance events, so each child keeps its own current
		// instance.
		e.setEditor(getEditor());
		
		childEditors.add(e);
		
		this.addEditorInstanceSetListener(e);
		this.addEditorInstanceSetVerifier(e);
		this.addEditorInstanceStateListener(e);
		this.addEditorTypeRegistryChangeListener(e);
		this.addEditorTypeRegistryChangeVerifier(e);
		this.addEditorWorkspaceChangeListener(e);
		this.addEditorWorkspaceChangeVerifier(e);
	}
	
	public void removeChildInterface(ExtendedEditorInterface e) throws EditorChangeRejectionException, IllegalStateException {
		if (e == this) {
			return;
		}
		
		// The child loses its editor first, so if that throws it stays registered.
		e.setEditor(null);
		
		childEditors.remove(e);
		
		this.removeEditorInstanceSetListener(e);
		this.removeEditorInstanceSetVerifier(e);
		this.removeEditorInstanceStateListener(e);
		this.removeEditorTypeRegistryChangeListener(e);
		this.removeEditorTypeRegistryChangeVerifier(e);
		this.removeEditorWorkspaceChangeListener(e);
		this.removeEditorWorkspaceChangeVerifier(e);
	}
	
	public EditorInterface[] getChildEditors() {
		// Returns a new array each time, in no fixed order.
		return childEditors.toArray(new ExtendedEditorInterface[childEditors.size()]);
	}

	/**
	 * Get the name of the editor. It is also used to name the editor's ini file.
	 * 
	 * @return A string representing the name of the editor.
	 */
	public abstract String getEditorName();
	
	public void addEditorInstanceSetListener(EditorInstanceSetListener l) {
		// Self-registration is refused, since the dispatch methods would otherwise call back into
		// this object and recurse without end.
		if (l != this) {
			editorInstanceSetListeners.add(l);
		}
	}
	
	public void removeEditorInstanceSetListener(EditorInstanceSetListener l) {
		editorInstanceSetListeners.remove(l);
	}
	
	public EditorInstanceSetListener[] getEditorInstanceSetListeners() {
		// Returns a fresh array copy, so listeners added or removed during a notification loop do
		// not affect the loop in progress.
		return editorInstanceSetListeners.toArray(new EditorInstanceSetListener[editorInstanceSetListeners.size()]);
	}

	public void addEditorInstanceSetVerifier(EditorInstanceSetVerifier l) {
		if (l != this) {
			editorInstanceSetVerifiers.add(l);
		}
	}
	
	public void removeEditorInstanceSetVerifier(EditorInstanceSetVerifier l) {
		editorInstanceSetVerifiers.remove(l);
	}
	
	public EditorInstanceSetVerifier[] getEditorInstanceSetVerifiers() {
		return editorInstanceSetVerifiers.toArray(new EditorInstanceSetVerifier[editorInstanceSetVerifiers.size()]);
	}

	public void addEditorInstanceStateListener(EditorInstanceStateListener l) {
		if (l != this) {
			editorInstanceStateListeners.add(l);
		}
	}
	
	public void removeEditorInstanceStateListener(EditorInstanceStateListener l) {
		editorInstanceStateListeners.remove(l);
	}
	
	public EditorInstanceStateListener[] getEditorInstanceStateListeners() {
		return editorInstanceStateListeners.toArray(new EditorInstanceStateListener[editorInstanceStateListeners.size()]);
	}

	public void addEditorTypeRegistryChangeListener(EditorTypeRegistryChangeListener l) {
		if (l != this) {
			editorTypeRegistryChangeListeners.add(l);
		}
	}
	
	public void removeEditorTypeRegistryChangeListener(EditorTypeRegistryChangeListener l) {
		editorTypeRegistryChangeListeners.remove(l);
	}
	
	public EditorTypeRegistryChangeListener[] getEditorTypeRegistryChangeListeners() {
		return editorTypeRegistryChangeListeners.toArray(new EditorTypeRegistryChangeListener[editorTypeRegistryChangeListeners.size()]);
	}

	public void addEditorTypeRegistryChangeVerifier(EditorTypeRegistryChangeVerifier l) {
		if (l != this) {
			editorTypeRegistryChangeVerifiers.add(l);
		}
	}

	public void removeEditorTypeRegistryChangeVerifier(EditorTypeRegistryChangeVerifier l) {
		if (l != this) {
			editorTypeRegistryChangeVerifiers.remove(l);
		}
	}
	
	public EditorTypeRegistryChangeVerifier[] getEditorTypeRegistryChangeVerifiers() {
		return editorTypeRegistryChangeVerifiers.toArray(new EditorTypeRegistryChangeVerifier[editorTypeRegistryChangeVerifiers.size()]);
	}

	public void addEditorWorkspaceChangeListener(EditorWorkspaceChangeListener l) {
		if (l != this) {
			editorWorkspaceChangeListeners.add(l);
		}
	}

	public void removeEditorWorkspaceChangeListener(EditorWorkspaceChangeListener l) {
		editorWorkspaceChangeListeners.remove(l);
	}
	
	public EditorWorkspaceChangeListener[] getEditorWorkspaceChangeListeners() {
		return editorWorkspaceChangeListeners.toArray(new EditorWorkspaceChangeListener[editorWorkspaceChangeListeners.size()]);
	}
	
	public void addEditorWorkspaceChangeVerifier(EditorWorkspaceChangeVerifier l) {
		if (l != this) {
			editorWorkspaceChangeVerifiers.add(l);
		}
	}
	
	public void removeEditorWorkspaceChangeVerifier(EditorWorkspaceChangeVerifier l) {
		editorWorkspaceChangeVerifiers.remove(l);
	}
	
	public EditorWorkspaceChangeVerifier[] getEditorWorkspaceChangeVerifiers() {
		return editorWorkspaceChangeVerifiers.toArray(new EditorWorkspaceChangeVerifier[editorWorkspaceChangeVerifiers.size()]);
	}

	public void addEditorInterfaceCurrentInstanceVerifier(EditorInterfaceCurrentInstanceVerifier l) {
		// Refusing itself also keeps allowEditingInstanceSetCurrent from calling itself.
		if (l != this) {
			editorInterfaceCurrentInstanceVerifiers.add(l);
		}
	}
	
	public void removeEditorInterfaceCurrentInstanceVerifier(EditorInterfaceCurrentInstanceVerifier l) {
		editorInterfaceCurrentInstanceVerifiers.remove(l);
	}
	
	public EditorInterfaceCurrentInstanceVerifier[] getInterfaceCurrentInstanceVerifiers() {
		return editorInterfaceCurrentInstanceVerifiers.toArray(new EditorInterfaceCurrentInstanceVerifier[editorInterfaceCurrentInstanceVerifiers.size()]);
	}
	
	public void addEditorInterfaceCurrentInstanceListener(EditorInterfaceCurrentInstanceListener l) {
		if (l != this) {
			editorInterfaceCurrentInstanceListeners.add(l);
		}
	}
	
	public void removeEditorInterfaceCurrentInstanceListener(EditorInterfaceCurrentInstanceListener l) {
		editorInterfaceCurrentInstanceListeners.remove(l);
	}
	
	public EditorInterfaceCurrentInstanceListener[] getInterfaceCurrentInstanceListeners() {
		return editorInterfaceCurrentInstanceListeners.toArray(new EditorInterfaceCurrentInstanceListener[editorInterfaceCurrentInstanceListeners.size()]);
	}
}
