package com.galtetix.editor.ui.valueinterface;

import com.galtetix.editor.registry.EditorRegistryUtil;

import java.lang.reflect.Field;

/**
 * A {@link ValueAccessor} is the object that manages the contents of a {@link ValueInterface}, by holding the value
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
 * @param <ParentType> The type of the direct parent value instance that this value uses.
 * @param <ValueType> The type of the value instance that we are accessing.
 */
public abstract class ValueAccessor<ParentType, ValueType> {

	/** The value interface that directly holds this accessor. */
	private ValueInterface<?, ParentType> parentValueInterface;

	/**
	 * The parent interface supplies the owner object and the error reporter, and receives
	 * structure notices. It must not be null when setValue fails or succeeds.
	 */
	public ValueAccessor(ValueInterface<?, ParentType> parentValueInterface) {
		this.parentValueInterface = parentValueInterface;
	}

	/**
	 * Returns the value interface that directly holds this accessor.
	 * @return The direct holder parent {@link ValueInterface}.
	 */
	public ValueInterface<?, ParentType> getParentValueInterface() {
		return parentValueInterface;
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
	public boolean setValue(Object val) {
		try {
			// Casting to the wrapper type lets boxed values reach primitive fields. null passes
			// the cast.
			this.setValueInternal(this.getValueType().cast(val));
			return true;
		} catch (IllegalArgumentException e) {
			parentValueInterface.getEditorInterface().getErrorReporter().reportThrowable(e);
			return false;
		} catch (ClassCastException e) {
			parentValueInterface.getEditorInterface().getErrorReporter().reportThrowable(e);
			return false;
		} catch (IllegalAccessException e) {
			parentValueInterface.getEditorInterface().getErrorReporter().reportThrowable(e);
			return false;
		}
	}

	/**
	 * Changes the value of this accessor.
	 * @param val The value to set. Can be null.
	 * @throws NullPointerException If the value held within is null and we attempt to do an operation on it.
	 * @throws IllegalArgumentException If the field is not accessible from this class. This is synthesized from a raw {@link IllegalAccessException}.
	 * @throws IllegalAccessException If the field has no accessor set to it.
	 */
	protected abstract void setValueInternal(ValueType val) throws IllegalArgumentException, IllegalAccessException;

	/**
	 * Changes the value of this accessor from the value interface corresponding
	 * to this value owner type from parent.
	 *
	 * <p>
	 * This notifies the parent panel that our structure has been altered.
	 *
	 * @param val The value.
	 */
	public boolean setValueFromExternalSource(Object val) {
		boolean success = this.setValue(val);
		if (success) {
			// The three setValueFrom* methods differ only in which parent hook they call, and they
			// call it only when the write succeeded.
			this.parentValueInterface.structureAlteredExternalSource();
		}
		
		return success;
	}

	/**
	 * Changes the value of this from the panel itself and notifies the containing panel
	 * that the panel structure has changed.
	 * @param val The new value.
	 */
	public boolean setValueFromSelf(Object val) {
		boolean success = this.setValue(val);
		if (success) {
			// Tells the parent that the change came from this accessor's own panel.
			this.parentValueInterface.structureAlteredSelf();
		}
		
		return success;
	}

	/**
	 * Allows the direct panel we are setting our value in to notify it that it has
	 * had a structural change in its containing panel, such that if we passthrough another
	 * accessor we can retrieve any information we need.
	 * @param val The new value.
	 */
	public boolean setValueFromInternalSource(Object val) {
		boolean success = this.setValue(val);
		if (success) {
			// Tells the parent that a nested panel changed, so passthrough layers can pick up the
			// new state.
			this.parentValueInterface.structureAlteredInternalSource();
		}
		
		return success;
	}

	/**
	 * Retrieves the current type of the value that we are accessing.
	 * @return The value type.
	 */
	public final Class<? extends ValueType> getValueType() {
		// Primitive classes come back as their wrapper types; getValueTypeInternal may return
		// either.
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
	 * Retrieves the value field of this accessor.
	 *
	 * @return The field. This can be null.
	 */
	public abstract Field getDeclaringField();

}
