package com.galtetix.editor.ui.valueinterface;

import com.galtetix.editor.EditorInterface;
import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.registry.EditorRegistryUtil;

import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

/**
 * An {@link NewValueAccessor} is the object that manages the contents of a {@link NewValueInterface}, by holding the value
 * or information about the value (i.e. a field), and a \"parent\" value that holds it, and can be used to access it, such as
 * an object instance for a field.
 *
 * <p>
 * There are two types of value accessor: value-owning and passthrough.
 *
 * <p>
 * Value-owning accessors have a value that they hold themselves. This example value is the contents inside of a primitive number
 * textbox inside of the GUI. In this case the <code>parentValueInterface</code> is the panel itself.
 *
 * <p>
 * Passthrough accessors simply pass up the value from their child accessors and contain no state. In this case, the direct
 * parent interface is the child panel itself and does not hold a separate value accessor.
 *
 * @param <ValueOwnerType> The type of the direct parent value instance that this value uses.
 * @param <ValueType> The type of the value instance that we are accessing.
 */
public abstract class NewValueAccessor<ValueOwnerType, ValueType> {

	/**
	 * The class object of the type of value we are accessing.
	 * This has the release modifiers and can be primitive.
	 *
	 * <p>
	 * Accessors should only be created with a value type that is not primitive, because we use the parent
	 * accessor's {@link #getValue()} method to retrieve this value and if the value type is primitive
	 * a {@link ClassCastException} will be triggered when we cast the value to be primitive.
	 */
	private Class<? extends ValueType> valueType;

	/** The value accessor that this value is directly held within. */
	private final NewValueAccessor<?, ValueOwnerType> parentValueAccessor;

	/** The value interface that controls this accessor, expressing it in the gui to the user. */
	private final NewValueInterface<ValueOwnerType, ValueType> valueInterface;

	/** The editor interface that controls this {@link NewValueAccessor}. */
	private final EditorInterface editorInterface;

	/** The child value accessors, directly within the value that we are holding. */
	private final Set<NewValueAccessor<ValueType, ?>> childValueAccessors;

	/**
	 * Keeps track of whether or not the type of the value used here can
	 * be changed in the edit interface.
	 */
	private final boolean allowedTypeSelection;

	/**
	 * If true, then this value cannot be edited in the application.
	 */
	private final boolean readOnly;

	/**
	 * Creates a new value accessor, launching a {@link NewValueInterface} to control it in the GUI.
	 *
	 * @param valueType The declared class of the value instance being accessed by this {@link NewValueAccessor}.
	 * @param parentValueAccessor The {@link NewValueAccessor} for the object that directly holds this {@link NewValueAccessor}'s value.
	 * @param allowedTypeSelection If true, then we allow the user to select the type of this value in the editor.
	 * @param editorInterface The {@link EditorInterface} that is used in this instance.
	 */
	public NewValueAccessor(Class<? extends ValueType> valueType, NewValueAccessor<?, ValueOwnerType> parentValueAccessor, boolean allowedTypeSelection, EditorInterface editorInterface) {
		this.valueType = valueType;
		this.parentValueAccessor = parentValueAccessor;

		// The annotation can only turn type selection off. It never overrides a false argument.
		if (EditorAnnotations.isFieldDisallowedTypeSelection(this)) {
			this.allowedTypeSelection = false;
		} else {
			this.allowedTypeSelection = allowedTypeSelection;
		}

		// Read-only passes down the tree: every accessor below a read-only parent is read-only
		// too. The parent must not be null.
		if (parentValueAccessor.isReadOnly()) {
			this.readOnly = true;
		} else {
			this.readOnly = EditorAnnotations.isFieldReadOnly(this);
		}

		this.editorInterface = editorInterface;
		// The registry may return null; every later use of valueInterface checks for that.
		this.valueInterface = editorInterface.getEditor().getTypeRegistry().createNewValueInterface(valueType, editorInterface, this.allowedTypeSelection);
		// Pass itself in to the value interface so that the ValueInterface can get things from the accessor
		if (valueInterface != null) {
			// The back-reference lets the interface read and write through this accessor.
			valueInterface.setValueAccessor(this);
		}
		this.childValueAccessors = new HashSet<>();
	}

	public EditorInterface getEditorInterface() {
		return editorInterface;
	}

	public NewValueAccessor<?, ValueOwnerType> getParentValueAccessor() {
		return parentValueAccessor;
	}

	public NewValueInterface<ValueOwnerType, ValueType> getValueInterface() {
		return valueInterface;
	}

	public boolean isAllowedTypeSelection() {
		return allowedTypeSelection;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Marks the given {@link NewValueAccessor} as taken.
	 * @param child The {@link NewValueAccessor} to mark as taken.
	 */
	public void recordChildAccessor(NewValueAccessor<ValueType, ?> child) {
		// Set semantics: adding the same child twice records it once.
		this.childValueAccessors.add(child);
	}

	/**
	 * Marks the given {@link NewValueAccessor} as not taken.
	 * @param child The {@link NewValueAccessor} to mark as not taken.
	 */
	public void unrecordChildPanel(NewValueAccessor<ValueType, ?> child) {
		this.childValueAccessors.remove(child);
	}

	/**
	 * Refreshes the display of this {@link NewValueAccessor} and its children from its parent accessor.
	 */
	public void refreshDisplayExternalSource() {
		// Refresh own display
		if (this.valueInterface != null) {
			// Depth-first downward: this display first, then each child refreshes its own subtree.
			this.valueInterface.refreshDisplay();
		}

		// Request refresh on children
		for (NewValueAccessor<ValueType, ?> child : this.childValueAccessors) {
			child.refreshDisplayExternalSource();
		}
	}

	/**
	 * Refreshes the display of this {@link NewValueAccessor} and its parents from within this one.
	 */
	public void refreshDisplayInternalSource() {
		// Refresh own display
		if (this.valueInterface != null) {
			// Goes upward on every call. The chain stops only at an accessor that overrides this
			// method.
			this.valueInterface.refreshDisplay();
		}

		// Request refresh on parent
		this.parentValueAccessor.refreshDisplayInternalSource();
	}

	/**
	 * Returns the value of this accessor.
	 * @return The returned value. Can be null.
	 */
	public abstract ValueType getValue();

	/**
	 * Sets the value of this accessor.
	 * @param val The value to set.
	 * @return True if the change was successful.
	 */
	@SuppressWarnings("unchecked")
	protected boolean setValue(Object val) throws NullPointerException {
		// A read-only accessor rejects every write without reporting an error.
		if (readOnly) {
			return false;
		}
		
		try {
			// The cast uses the wrapper type, so a boxed value fits a primitive field. null passes
			// the cast and goes through to setValueInternal.
			this.setValueInternal(this.getValueType().cast(val));
			if (this.valueInterface != null) {
				// Only this accessor's display is refreshed here. Parents or children are told by
				// the setValueFrom* callers.
				this.valueInterface.refreshDisplay();
			}

			return true;
		} catch (NullPointerException e) {
			this.editorInterface.getErrorReporter().reportThrowable(e);
			return false;
		} catch (IllegalArgumentException e) {
			this.editorInterface.getErrorReporter().reportThrowable(e);
			return false;
		} catch (ClassCastException e) {
			this.parentValueAccessor.getEditorInterface().getErrorReporter().reportThrowable(e);
			return false;
		}
	}

	/**
	 * Changes the value of this accessor.
	 * @param val The value to set. Cannot be null.
	 * @throws NullPointerException If the value held within is null and we attempt to do an operation on it.
	 * @throws IllegalArgumentException If the field is not accessible from this class. This is synthesized from a raw {@link IllegalAccessException}.
	 */
	protected abstract void setValueInternal(ValueType val) throws IllegalArgumentException;

	/**
	 * <p>
	 * Changes the value of this accessor from the value interface corresponding
	 * to this value owner type from parent.
	 *
	 * <p>
	 * This notifies the child accessors that our structure has been altered.
	 *
	 * @param val The value.
	 */
	public boolean setValueFromExternalSource(Object val) {
		boolean success = this.setValue(val);
		if (success) {
			// On success only, the change spreads downward to the children, never to the parent.
			this.structureAlteredExternalSource();
		}
		return success;
	}

	/**
	 * Notifies the child accessors that the structure of this value has been altered.
	 */
	public void structureAlteredExternalSource() {
		// Notify direct children
		for (NewValueAccessor<ValueType, ?> child : this.childValueAccessors) {
			child.structureAlteredExternalSource();
		}
	}

	/**
	 * Changes the value of this from the panel itself and notifies our own parent
	 * that the panel structure has changed.
	 * @param val The new value.
	 */
	public boolean setValueFromInternalSource(Object val) {
		boolean success = this.setValue(val);
		if (success) {
			// On success only, the parent is told, and it passes the notice further up.
			this.parentValueAccessor.structureAlteredInternalSource();
		}
		return success;
	}

	/**
	 * Allows the direct panel we are setting our value in to notify us that it has
	 * had a structural change in its containing panel, such that if we passthrough another
	 * accessor we can retrieve any information we need.
	 */
	public void structureAlteredInternalSource() {
		// Forwards straight to the parent without changing any state here.
		this.parentValueAccessor.structureAlteredInternalSource();
	}

	/**
	 * Retrieves the current type of the value that we are accessing.
	 * @return The value type.
	 */
	public final Class<? extends ValueType> getValueType() {
		// Primitive classes come back as their wrapper types so that the cast in setValue accepts
		// boxed values.
		return EditorRegistryUtil.getWrappingType(this.getValueTypeInternal());
	}

	/**
	 * Does not wrap the return value in {@link #getValueType()}.
	 * THIS SHOULD NOT BE USED IN ANY {@link ValueInterface} OR {@link EditorPanel} CLASSES.
	 * USE {@link #getValueType()}.
	 * @return The value type.
	 */
	protected abstract Class<? extends ValueType> getValueTypeInternal();
	/**
	 * Retrieves the annotation from this accessor that matches the type. This can either be on
	 * the field or on the parent type of the accessor.
	 * @param <A> The type of the annotation.
	 * @param annotationClass The annotation to use.
	 * @return The annotation instance.
	 */
	public abstract <A extends Annotation> A getAnnotation(Class<A> annotationClass);

	/**
	 * Checks if this accessor has an annotation that matches the type. This can either be on
	 * the field or on the parent type of the accessor.
	 * @param <A> The type of the annotation.
	 * @param annotationClass The annotation to use.
	 * @return True if the annotation is present.
	 */
	public abstract <A extends Annotation> boolean isAnnotationPresent(Class<A> annotationClass);

	/**
	 * Gathers all annotations that are present on the variable that contains the value we are reflectively working with.
	 *
	 * @return The annotations that are on it.
	 */
	public abstract Annotation[] getAnnotations();

	/**
	 * Returns the field's modifiers.
	 */
	public abstract int getModifiers();

}
