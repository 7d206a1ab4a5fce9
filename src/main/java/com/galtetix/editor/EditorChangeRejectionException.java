package com.galtetix.editor;

import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.util.Workspace;

/**
 * Thrown when an EditorInterface rejects switching into or out of an EditorCore.
 * The cause of the rejection is an instance, a Workspace or a TypeRegistry that the interface refused.
 */
public class EditorChangeRejectionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Format arguments are the file name first, then the instance.
	 */
	private static final String REJECTION_CAUSED_BY_INSTANCE_CLOSE = "Editor change rejected: cannot close instance \"%s\" (%s)";
	private static final String REJECTION_CAUSED_BY_WORKSPACE_CLOSE = "Editor change rejected: cannot switch from workspace %s";
	private static final String REJECTION_CAUSED_BY_REGISTRY_CLOSE = "Editor change rejected: cannot switch from registry %s";
	
	private static final String REJECTION_CAUSED_BY_INSTANCE_INIT = "Editor change rejected: cannot add instance \"%s\" (%s)";
	private static final String REJECTION_CAUSED_BY_WORKSPACE_INIT = "Editor change rejected: cannot switch to workspace %s";
	private static final String REJECTION_CAUSED_BY_REGISTRY_INIT = "Editor change rejected: cannot switch to registry %s";
	
	/**
	 * Each constructor sets exactly one cause (the instance constructor sets the instance and its
	 * name); the other cause fields stay null.
	 */
	private final Object instanceCause;
	private final String instanceCauseName;
	private final Workspace workspaceCause;
	private final TypeRegistry typeRegistryCause;
	
	/**
	 * 
	 * @param instanceCause Instance that caused rejection of change.
	 * @param instanceCauseName File name of instance that caused rejection of change.
	 * @param initOrClose If false, EditorInterface is being switched from. If true, EditorInterface is being switched to.
	 */
	public EditorChangeRejectionException(Object instanceCause, String instanceCauseName, boolean initOrClose) {
		// initOrClose true selects the "add" or "switch to" wording; false selects "close" or
		// "switch from".
		super(String.format(initOrClose ? REJECTION_CAUSED_BY_INSTANCE_INIT : REJECTION_CAUSED_BY_INSTANCE_CLOSE, instanceCauseName, instanceCause));
		this.instanceCause = instanceCause;
		this.instanceCauseName = instanceCauseName;
		workspaceCause = null;
		typeRegistryCause = null;
	}
	
	/**
	 * 
	 * @param workspaceCause Workspace that caused rejection of change.
	 * @param initOrClose If false, EditorInterface is being switched from. If true, EditorInterface is being switched to.
	 */
	public EditorChangeRejectionException(Workspace workspaceCause, boolean initOrClose) {
		// A null workspace is formatted as "null" and stored as the cause.
		super(String.format(initOrClose ? REJECTION_CAUSED_BY_WORKSPACE_INIT : REJECTION_CAUSED_BY_WORKSPACE_CLOSE, workspaceCause));
		instanceCause = null;
		instanceCauseName = null;
		this.workspaceCause = workspaceCause;
		typeRegistryCause = null;
	}

	/**
	 * 
	 * @param typeRegistryCause TypeRegistry that caused rejection of change.
	 * @param initOrClose If false, EditorInterface is being switched from. If true, EditorInterface is being switched to.
	 */
	public EditorChangeRejectionException(TypeRegistry typeRegistryCause, boolean initOrClose) {
		super(String.format(initOrClose ? REJECTION_CAUSED_BY_REGISTRY_INIT : REJECTION_CAUSED_BY_REGISTRY_CLOSE, typeRegistryCause));
		instanceCause = null;
		instanceCauseName = null;
		workspaceCause = null;
		this.typeRegistryCause = typeRegistryCause;
	}
	
	public Object getInstanceCause() {
		return instanceCause;
	}
	
	public String getInstanceCauseName() {
		return instanceCauseName;
	}
	
	public Workspace getWorkspaceCause() {
		return workspaceCause;
	}
	
	public TypeRegistry getTypeRegistryCause() {
		return typeRegistryCause;
	}
}
