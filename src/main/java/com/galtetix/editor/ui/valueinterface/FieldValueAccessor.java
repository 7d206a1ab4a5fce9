package com.galtetix.editor.ui.valueinterface;

import java.lang.reflect.Field;

/**
 * A {@link ValueAccessor} that wraps around a {@link Field} to manage its value programmatically.
 * @param <ParentType> The declaring class of the field.
 * @param <ValueType> The type of the field.
 */
public class FieldValueAccessor<ParentType, ValueType> extends ValueAccessor<ParentType, ValueType> {

	/** The field that acts as the value we are accessing. */
	private final Field field;
	
	/**
	 * Creates a field accessor.
	 * @param valueHolder The {@link ValueInterface} that owns the field.
	 * @param field The field over which we have to get/set its value.
	 */
	public FieldValueAccessor(ValueInterface<?, ParentType> valueHolder, Field field) {
		super(valueHolder);
		this.field = field;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ValueType getValue() {
		try {
			// Called on every read so that non-public fields can be read.
			field.setAccessible(true);

			// A null owner object gives null instead of calling Field.get.
			if (this.getParentValueInterface().getValueAccessor().getValue() == null) {
				return null;
			}
			
			return (ValueType) field.get(this.getParentValueInterface().getValueAccessor().getValue());
		} catch (IllegalArgumentException e) {
			// Failures are printed and null is returned, so callers cannot tell a failure from a
			// null field value.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void setValueInternal(ValueType val) throws IllegalArgumentException, IllegalAccessException {
		field.set(this.getParentValueInterface().getValueAccessor().getValue(), val);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends ValueType> getValueTypeInternal() {
		// This may be a primitive class; getValueType converts it to the wrapper type.
		return (Class<? extends ValueType>) field.getType();
	}

	@Override
	public Field getDeclaringField() {
		return field;
	}

}
