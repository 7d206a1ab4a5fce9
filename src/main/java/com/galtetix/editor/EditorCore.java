package com.galtetix.editor;

import com.galtetix.editor.externalization.ExternUtil;
import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.ConsoleEditorInterface;
import com.galtetix.util.FileUtil;
import com.galtetix.util.Workspace;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;

/**
 * 
 * <p>
 * This class tracks a set of named instances, called editing instances.
 * </p><p>
 * A type is a top level type if it is registered as one in the TypeRegistry.
 * Only top level types may be used for editing instances.
 * </p><p> 
 * Files are read from and written to through the single attached Workspace.
 * This Workspace has a single directory that represents the root.
 * All file names contained in an Editor are workspace relative, and include upwards nesting to denote subdirectories.
 * The separator accepted and used is Unix format ("/").
 * </p><p>
 * The GUI uses an EditorInterface instance for displaying and manipulating the interface.
 * Editor events are passed to the EditorInterface by a call from the Editor to an EditorInterface that is already registered to the Editor.
 * </p><p>
 * An EditorInterface is registered to the Editor either explicitly via setEditorInterface(), or upon construction via passing it to the constructor.
 * </p><p>
 * To start the GUI, run the Editor instance.
 * </p>
 * @see com.galtetix.util.Workspace
 * @see com.galtetix.editor.registry.TypeRegistry
 * @see EditorInterface
 * @see #setEditorInterface(EditorInterface)
 */
public class EditorCore implements Runnable {
	/**
	 * Format arguments are the instance first, then the file name.
	 */
	private static final String ERROR_INSTANCE_ALREADY_OPEN_IN_EDITOR = "%s already open in editor with name %s";
	private static final String ERROR_INSTANCE_NOT_OPEN_IN_EDITOR = "%s not open in editor with name %s";
	
	/**
	 * Base name only; createEditingInstance adds the type's extension before using it.
	 */
	private static final String DEFAULT_FILE_NAME = "untitled";
	
	private EditorInterface editorInterface;
	private Workspace workspace;
	private TypeRegistry typeRegistry;
	/**
	 * These two maps are inverses of each other: every mutating method updates both, so a name
	 * maps to one instance and an instance maps to one name.
	 */
	private final Map<Object, String> fullNamesOfInstances = new HashMap<Object, String>();
	/**
	 * TreeMap keeps names sorted for iteration. It rejects a null key with NullPointerException.
	 */
	private final Map<String, Object> instancesOfFullNames = new TreeMap<String, Object>();
	
	/**
	 * These marker sets only hold tracked instances; the mark methods throw for anything else, and
	 * removeEditingInstance clears both.
	 */
	private final Set<Object> newlyCreatedInstances = new HashSet<>();
	private final Set<Object> instancesWithUnsavedChanges = new HashSet<>();
	
	/**
	 * 
	 * @param editorInterface EditorInterface associated with this Editor.
	 * If null, the default editor interface is used.
	 * @see #getDefaultEditorInterface()
	 */
	public EditorCore(EditorInterface editorInterface) {
		if(editorInterface == null) {
			editorInterface = getDefaultEditorInterface();
		}
		// setEditorInterface calls setEditor(this) while the registry and workspace are still
		// null, so the interface first sees null for both.
		setEditorInterface(editorInterface);
	}
	
	/**
	 * Uses a null EditorInterface.
	 * @see #EditorCore(EditorInterface)
	 */
	public EditorCore() {
		this(null);
	}
	
	/**
	 * Returns the editor interface used if null was passed to the constructor.
	 * The default implementation returns a ConsoleEditorInterface.
	 * @see #EditorCore(EditorInterface)
	 */
	public EditorInterface getDefaultEditorInterface() {
		return new ConsoleEditorInterface();
	}
	
	/**
	 * Returns the editor interface used by this Editor.
	 */
	public EditorInterface getEditorInterface() {
		return editorInterface;
	}
	
	/**
	 * Sets the editor interface used by this Editor.
	 * The new interface is attached to this Editor first; if it rejects this Editor, an EditorChangeRejectionException is thrown
	 * and the interface is not set.
	 * @see EditorInterface#setEditor(EditorCore)
	 */
	public void setEditorInterface(EditorInterface editorInterface) throws EditorChangeRejectionException, IllegalStateException {
		// The interface is attached before the field is assigned, so a rejection leaves the
		// current interface in place.
		editorInterface.setEditor(this);
		this.editorInterface = editorInterface;
	}
	
	/**
	 * Gets the current TypeRegistry associated with this Editor.
	 */
	public TypeRegistry getTypeRegistry() {
		return typeRegistry;
	}
	
	/**
	 * Sets a new TypeRegistry for this Editor.
	 * @param typeRegistry TypeRegistry. Must not be null.
	 * @return Whether or not the TypeRegistry was accepted by the current interface. 
	 * @see #getTypeRegistry()
	 * @see EditorTypeRegistryChangeVerifier#allowTypeRegistryChange(TypeRegistry)
	 */
	public synchronized boolean setTypeRegistry(TypeRegistry typeRegistry) {
		if(typeRegistry == null) {
			throw new NullPointerException();
		}
		// The interface is asked before anything changes, so a refusal returns false with the old
		// registry still attached.
		if(!editorInterface.allowTypeRegistryChange(typeRegistry)) {
			return false;
		}
		
		TypeRegistry old = this.typeRegistry;
		// The old registry is unlinked before the new one is linked, so each registry points only
		// at the editor that uses it.
		if(old != null) {
			old.setEditor(null);
		}
		this.typeRegistry = typeRegistry;
		this.typeRegistry.setEditor(this);
		editorInterface.typeRegistryChanged(typeRegistry);
		return true;
	}
	
	/**
	 * Gets the current workspace associated with this Editor.
	 */
	public Workspace getWorkspace() {
		return workspace;
	}
	
	/**
	 * Sets a new Workspace for this Editor.
	 * The Workspace is validated first; validation errors are reported through the interface's error reporter and this method returns false.
	 * After successful verification, workspaceUpdated(Workspace) is called on the interface.
	 * @param workspace Workspace. Must not be null.
	 * @return Whether or not the Workspace was accepted by the current interface. 
	 * @see #getWorkspace()
	 * @see EditorWorkspaceChangeVerifier#allowWorkspaceUpdate(Workspace)
	 */
	public synchronized boolean setWorkspace(Workspace workspace) {
		if(workspace == null) {
			throw new NullPointerException();
		}
		
		try {
			// Validation runs before the interface is asked. IOException and SecurityException are
			// reported and false is returned, and the workspace stays unchanged.
			workspace.validate();
			if(!editorInterface.allowWorkspaceUpdate(workspace)) {
				return false;
			}
			
			this.workspace = workspace;
			editorInterface.workspaceUpdated(workspace);
			
			return true;
		} catch(IOException e) {
			editorInterface.getErrorReporter().reportThrowable(e);
			return false;
		} catch(SecurityException e) {
			editorInterface.getErrorReporter().reportThrowable(e);
			return false;
		}
	}
	
	/**
	 * Runs the editor interface of this Editor.
	 */
	@Override
	public void run() {
		// The first missing piece, checked in this order, determines which exception is thrown.
		if(typeRegistry == null) {
			throw new NoRegistrySetException();
		}
		
		if(workspace == null) {
			throw new NoWorkspaceSetException();
		}
		
		if(editorInterface == null) {
			throw new NoInterfaceSetException();
		}
		
		editorInterface.run();
	}
	
	/**
	 * Returns null if the interface refuses creation or addition. Needs a type registry to be set.
	 */
	public synchronized <T> T createEditingInstance(Class<T> type) throws TopLevelTypeException, NullPointerException, IllegalStateException {
		if(type == null) {
			throw new NullPointerException();
		}
		
		if(!typeRegistry.isRegisteredTopLevelType(type)) {
			throw new TopLevelTypeException(type);
		}
		
		if(!editorInterface.allowEditingInstanceCreation(type)) {
			return null;
		}
		
		final T ins = getTypeRegistry().createNewInstance(type, false);
		// The name is built from the runtime class of the new instance with the default base name,
		// numbered from 2 while that name is already open.
		String name = getFullFileName(ins.getClass(), getDefaultFileName());
		for(int n = 2; instancesOfFullNames.containsKey(name); n++) {
			name = getFullFileName(ins.getClass(), getDefaultFileName() + n);
		}
		if(addEditingInstance(ins, name)) {
			// Markers are set only after the instance is tracked, because the mark methods throw
			// for untracked instances.
			markInstanceNewlyCreated(ins, true);
			markInstanceUnsavedChanges(ins, true, this);
			editorInterface.editingInstanceCreated(ins);
			return ins;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Adds an instance to be tracked by this Editor through the registered listeners.
	 * The file name must not already be open in another editing instance.
	 * The fullFileName must have the extension for the instance's class. 
	 * @param ins Instance to be added.
	 * @param workspaceRelativeFullFileName Workspace relative file name.
	 * @return Whether or not the instance was accepted by the current interface.
	 * @see EditorInstanceSetVerifier#allowEditingInstanceAddition(Object, String)
	 */
	public synchronized <T> boolean addEditingInstance(final T ins, String workspaceRelativeFullFileName) throws TopLevelTypeException, NullPointerException, IllegalStateException {
		if(ins == null || workspaceRelativeFullFileName == null) {
			throw new NullPointerException();
		}
		
		// Backslashes become "/", so "dir\\a.ext" and "dir/a.ext" are the same key.
		workspaceRelativeFullFileName = FilenameUtils.separatorsToUnix(workspaceRelativeFullFileName);
		
		// The interface is asked before the extension and duplicate checks, so it may approve a
		// name that then throws.
		if(!editorInterface.allowEditingInstanceAddition(ins, workspaceRelativeFullFileName)) {
			return false;
		}
		
		typeRegistry.verifyCorrectFileExtensionForTopLevelType(workspaceRelativeFullFileName, ins.getClass());
		
		// A duplicate name or a duplicate instance is rejected either way, which keeps the two
		// maps one-to-one.
		if(instancesOfFullNames.containsKey(workspaceRelativeFullFileName) || fullNamesOfInstances.containsKey(ins)) {
			throw new IllegalStateException(String.format(ERROR_INSTANCE_ALREADY_OPEN_IN_EDITOR, ins, workspaceRelativeFullFileName));
		}
		
		fullNamesOfInstances.put(ins, workspaceRelativeFullFileName);
		instancesOfFullNames.put(workspaceRelativeFullFileName, ins);
		editorInterface.editingInstanceAdded(ins, workspaceRelativeFullFileName);
		
		return true;
	}
	
	/**
	 * Removes an instance tracked by this Editor file from the editor.
	 * The fileName, as well as the object bound to that file name, must be tracked by this editor.
	 * @param ins Instance to be removed.
	 * @param workspaceRelativeFullFileName Workspace relative file name.
	 * @return Whether or not the instance was accepted by the current interface.
	 * @see EditorInstanceSetVerifier#allowEditingInstanceRemove(Object, String)
	 */
	public synchronized <T> boolean removeEditingInstance(T ins, String workspaceRelativeFullFileName) throws NullPointerException, IllegalStateException, TopLevelTypeException {
		if(ins == null || workspaceRelativeFullFileName == null) {
			throw new NullPointerException();
		}
		
		workspaceRelativeFullFileName = FilenameUtils.separatorsToUnix(workspaceRelativeFullFileName);
		
		// The name must be bound to this exact instance in both maps; the instance is compared by
		// identity.
		if(workspaceRelativeFullFileName.equals(fullNamesOfInstances.get(ins)) && instancesOfFullNames.get(workspaceRelativeFullFileName) == ins) {
			if(!editorInterface.allowEditingInstanceRemove(ins, workspaceRelativeFullFileName)) {
				return false;
			}
			
			instancesOfFullNames.remove(workspaceRelativeFullFileName);
			fullNamesOfInstances.remove(ins);
			
			newlyCreatedInstances.remove(ins);
			instancesWithUnsavedChanges.remove(ins);
			
			editorInterface.editingInstanceRemoved(ins, workspaceRelativeFullFileName);
			
			return true;
		} else {
			throw new IllegalStateException(String.format(ERROR_INSTANCE_NOT_OPEN_IN_EDITOR, ins, workspaceRelativeFullFileName));
		}
	}
	
	
	/**
	 * Updates the name of an instance tracked by this Editor.
	 * The old fullFileName must be tracked by this editor and bound to that instance.
	 * @param ins Instance to be updated in the editor.
	 * @param oldWorkspaceRelativeFullFileName Old Workspace relative file name previously bound to the instance.
	 * @param newWorkspaceRelativeFullFileName New Workspace relative file name that should now be bound to the instance.
	 * @return Whether or not the instance was accepted by the current interface.
	 * @see EditorInstanceSetVerifier#allowEditingInstanceRename(Object, String, String)
	 */
	public synchronized <T> boolean updateNameOfInstance(T ins, String oldWorkspaceRelativeFullFileName, String newWorkspaceRelativeFullFileName) throws NullPointerException, IllegalStateException, TopLevelTypeException {
		if(ins == null || oldWorkspaceRelativeFullFileName == null || newWorkspaceRelativeFullFileName == null) {
			throw new NullPointerException();
		}
		
		oldWorkspaceRelativeFullFileName = FilenameUtils.separatorsToUnix(oldWorkspaceRelativeFullFileName);
		newWorkspaceRelativeFullFileName = FilenameUtils.separatorsToUnix(newWorkspaceRelativeFullFileName);
		
		if(oldWorkspaceRelativeFullFileName.equals(fullNamesOfInstances.get(ins)) && instancesOfFullNames.get(oldWorkspaceRelativeFullFileName) == ins) {
			// Renaming to a name already held by the same instance is allowed. A name held by a
			// different instance throws before the interface is asked.
			Object nIns = getActiveInstanceOfFullName(newWorkspaceRelativeFullFileName);
			if(nIns != null && nIns != ins) {
				throw new IllegalStateException();
			}
			
			if(!editorInterface.allowEditingInstanceRename(ins, oldWorkspaceRelativeFullFileName, newWorkspaceRelativeFullFileName)) {
				return false;
			}
			
			// If the new name equals the old one, these remove/put pairs leave both maps
			// unchanged.
			fullNamesOfInstances.remove(ins);
			fullNamesOfInstances.put(ins, newWorkspaceRelativeFullFileName);
			
			instancesOfFullNames.remove(oldWorkspaceRelativeFullFileName);
			instancesOfFullNames.put(newWorkspaceRelativeFullFileName, ins);
			
			editorInterface.editingInstanceRenamed(ins, oldWorkspaceRelativeFullFileName, newWorkspaceRelativeFullFileName);
			
			return true;
		} else {
			throw new IllegalStateException();
		}
	}
	
	
	/**
	 * Updates the instance bound to a name tracked by this Editor.
	 * The old instance must be tracked by this editor and bound to the fullFileName.
	 * If the instance name also changes from the old file name, then updateNameOfInstance should be separately called to update the name tracking.
	 * @param workspaceRelativeFullFileName Name currently bound to only the old instance and should become bound to only the new instance.
	 * @param oldIns Instance to be un-tracked in the editor.
	 * @param newIns Instance to be tracked in the editor.
	 * @return Whether or not the instance was accepted by the current interface.
	 * @see EditorInstanceSetVerifier#allowEditingInstanceReplace(Object, Object, String)
	 */
	public synchronized <T> boolean updateInstanceOfName(String workspaceRelativeFullFileName, T oldIns, T newIns, Object changeSource) throws NullPointerException, IllegalStateException, TopLevelTypeException {
		if(workspaceRelativeFullFileName == null || oldIns == null || newIns == null) {
			throw new NullPointerException();
		}
		
		workspaceRelativeFullFileName = FilenameUtils.separatorsToUnix(workspaceRelativeFullFileName);
		
		
		// Same binding check as removeEditingInstance: the name must be held by oldIns in both
		// directions.
		if(workspaceRelativeFullFileName.equals(fullNamesOfInstances.get(oldIns)) && instancesOfFullNames.get(workspaceRelativeFullFileName) == oldIns) {
			if(!editorInterface.allowEditingInstanceReplace(oldIns, newIns, workspaceRelativeFullFileName)) {
				return false;
			}
			
			instancesOfFullNames.remove(workspaceRelativeFullFileName);
			instancesOfFullNames.put(workspaceRelativeFullFileName, newIns);
			
			fullNamesOfInstances.remove(oldIns);
			fullNamesOfInstances.put(newIns, workspaceRelativeFullFileName);
			
			//Updates indicators
			
			//If the old instance is newly created, then the new one is newly created and the old is now completely normal.
			if(instanceIsNewlyCreated(oldIns)) {
				newlyCreatedInstances.remove(oldIns);
				markInstanceNewlyCreated(newIns, true);
			}
			//Same idea as above with unsaved changes.
			if(instanceHasUnsavedChanges(oldIns)) {
				instancesWithUnsavedChanges.remove(oldIns);
				markInstanceUnsavedChanges(newIns, true, changeSource);
			}
			
			editorInterface.editingInstanceReplaced(oldIns, newIns, workspaceRelativeFullFileName);
			
			return true;
		} else {
			throw new IllegalStateException();
		}
	}
	
	/**
	 * Returns the file name bound to an instance tracked by the Editor.
	 * If the instance is not tracked by the Editor, this method returns null.
	 * @param instanceRef Object to be found.
	 * @return Name bound to instance.
	 */
	public synchronized <T> String getFullFileNameOfActiveInstance(T instanceRef) throws NullPointerException {
		if(instanceRef == null) {
			throw new NullPointerException();
		} else {
			// Returns null for an instance that is not tracked.
			return fullNamesOfInstances.get(instanceRef);
		}
	}
	
	public synchronized boolean containsActiveEditingInstance(Object ins) {
		return fullNamesOfInstances.containsKey(ins);
	}
	
	/**
	 * Returns the object instance bound to a name.
	 * If no object is bound to the name, then this method returns null.
	 * @param workspaceRelativeFullFileName Name to check for a bound instance.
	 * @return Instance bound to name.
	 */
	public synchronized Object getActiveInstanceOfFullName(String workspaceRelativeFullFileName) throws NullPointerException {
		if(workspaceRelativeFullFileName == null) {
			throw new NullPointerException();
		} else {
			workspaceRelativeFullFileName = FilenameUtils.separatorsToUnix(workspaceRelativeFullFileName);
			return instancesOfFullNames.get(workspaceRelativeFullFileName);
		}
	}
	
	/**
	 * Returns if any object is bound to a name.
	 * @param workspaceRelativeFullFileName Name to check for.
	 * @return Whether or not any object is bound to the name.
	 */
	public synchronized boolean containsActiveInstanceWithFullName(String workspaceRelativeFullFileName) {
		// A null name is not checked here; the TreeMap lookup throws NullPointerException.
		workspaceRelativeFullFileName = FilenameUtils.separatorsToUnix(workspaceRelativeFullFileName);
		return instancesOfFullNames.containsKey(workspaceRelativeFullFileName);
	}
	
	/**
	 * Returns the number of tracked instances within this Editor.
	 */
	public int getActiveInstanceCount() {
		return fullNamesOfInstances.size();
	}
	
	/**
	 * Gets a copy the set of instances tracked within this Editor.
	 */
	public synchronized Set<Object> getActiveInstances() {
		// Copy: callers may modify it without affecting tracking.
		Set<Object> s = new HashSet<Object>();
		s.addAll(fullNamesOfInstances.keySet());
		return s;
	}
	
	/**
	 * Live key view, not a copy; it reflects later additions and removals. Iterating it while the
	 * editor changes throws ConcurrentModificationException.
	 */
	protected Set<Object> getActiveInstancesLocal() {
		return fullNamesOfInstances.keySet();
	}
	
	/**
	 * Gets a copy of the registered names within this Editor.
	 */
	public synchronized Set<String> getActiveFileNames() {
		Set<String> s = new HashSet<String>();
		s.addAll(instancesOfFullNames.keySet());
		return s;
	}
	
	protected Set<String> getActiveFileNamesLocal() {
		return instancesOfFullNames.keySet();
	}
	
	public synchronized Object readFileToInstance(final File file) throws IOException, NullPointerException, SecurityException, NoSuchElementException, TopLevelTypeException, ClassNotFoundException {
		// The file must lie inside the workspace directory; a null relative name becomes
		// IllegalArgumentException. Needs a workspace to be set.
		final String rel = workspace.fileToRelativeNameInWorkspaceDirectory(file);
		if(rel == null) {
			throw new IllegalArgumentException();
		}
		return readFileToInstance(rel);
	}
	
	public synchronized Object readFileToInstance(String workspaceRelativeFullFileName) throws NullPointerException, TopLevelTypeException, IOException, ClassNotFoundException, NoSuchElementException {
		final Object loadedInstance = ExternUtil.readInstanceToFile(workspaceRelativeFullFileName, workspace.getWorkspaceDirectory(), typeRegistry);
		// The loaded instance is returned only if it is added; if the interface refuses, null is
		// returned.
		if(addEditingInstance(loadedInstance, workspaceRelativeFullFileName)) {
			return loadedInstance;
		}
		return null;
	}
	
	public <T> void writeInstanceToFile(final T instance, final File file) throws IOException, NullPointerException, SecurityException, NoSuchElementException, TopLevelTypeException {
		final String rel = workspace.fileToRelativeNameInWorkspaceDirectory(file);
		if(rel == null) {
			throw new IllegalArgumentException();
		}
		writeInstanceToFile(instance, rel);
	}
	
	public <T> void writeInstanceToFile(final T instance, String workspaceRelativeFullFileName) throws NullPointerException, TopLevelTypeException, IOException, SecurityException, NoSuchElementException {
		// ExternUtil may write under a different name than the one requested, so tracking follows
		// the name actually written. An untracked instance gives a null old name and
		// NullPointerException after the file is already written.
		final String actualWrittenName = ExternUtil.writeInstanceToFile(instance, workspaceRelativeFullFileName, workspace.getWorkspaceDirectory(), typeRegistry);
		updateNameOfInstance(instance, fullNamesOfInstances.get(instance), actualWrittenName);
	}
	
	/**
	 * Applies the file extension of a top level type to a workspace relative base file name.
	 * @param type Top level type. Must not be null.
	 * @param workspaceRelativeBaseFileName Base file name.
	 * @return Full file name with the type's extension.
	 * @see EditorRegistryUtil#getTopLevelTypeFileExtension(Class)
	 */
	public <T> String getFullFileName(Class<T> type, String workspaceRelativeBaseFileName) throws TopLevelTypeException, NullPointerException {
		if(type == null) {
			throw new NullPointerException();
		}
		// The extension comes from EditorRegistryUtil for the type, not from this editor's
		// registry.
		final String ext = EditorRegistryUtil.getTopLevelTypeFileExtension(type);
		return FileUtil.applyFileExtension(ext, workspaceRelativeBaseFileName);
	}
	
	/**
	 * Returns a default file name for unnamed files.
	 * This value is non-null.
	 * The default implementation returns "untitled".
	 * @return "untitled"
	 */
	public String getDefaultFileName() {
		return DEFAULT_FILE_NAME;
	}
	
	
	public boolean instanceIsNewlyCreated(Object instance) {
		return newlyCreatedInstances.contains(instance);
	}
	
	public void markInstanceNewlyCreated(Object instance, boolean newlyCreated) throws NoSuchElementException{
		// The interface is notified on every call, even when the flag does not change.
		if(!containsActiveEditingInstance(instance)) {
			throw new NoSuchElementException();
		} else {
			if(newlyCreated) {
				newlyCreatedInstances.add(instance);
			} else {
				newlyCreatedInstances.remove(instance);
			}
			editorInterface.editingInstanceNewStateUpdated(instance, newlyCreated);
		}
	}
	
	public boolean instanceHasUnsavedChanges(Object instance) {
		return instancesWithUnsavedChanges.contains(instance);
	}
	
	public void markInstanceUnsavedChanges(Object instance, boolean unsavedChanges, Object changeSource) throws NoSuchElementException {
		// The interface is notified on every call, even when the flag does not change;
		// changeSource is passed through unchanged.
		if(!containsActiveEditingInstance(instance)) {
			throw new NoSuchElementException();
		} else {
			if(unsavedChanges) {
				instancesWithUnsavedChanges.add(instance);
			} else {
				instancesWithUnsavedChanges.remove(instance);
			}
			editorInterface.editingInstanceSaveStateUpdated(instance, unsavedChanges, changeSource);
		}
	}
}
