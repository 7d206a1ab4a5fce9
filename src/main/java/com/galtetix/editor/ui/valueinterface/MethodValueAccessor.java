/*
 * Adapts the get and set methods that subclasses write into a ValueAccessor. Reads and writes
 * fetch the parent interface's current value and pass it to get or set. Both are skipped when that
 * parent value is null. The value type is passed in explicitly because there is no Field to ask,
 * and getDeclaringField returns null.
 */
package com.galtetix.editor.ui.valueinterface;

import java.lang.reflect.Field;

public abstract class MethodValueAccessor<ParentType, ValueType> extends ValueAccessor<ParentType, ValueType> {

	/** The type of the value. This has to be explicitly passed in because of type erasure at runtime. */
	private Class<ValueType> valueType;
	
	public MethodValueAccessor(ValueInterface<?, ParentType> valueHolder, Class<ValueType> valueType) {
		super(valueHolder);
		this.valueType = valueType;
	}

	@Override
	public ValueType getValue() {
		if (this.getParentValueInterface().getValueAccessor().getValue() == null) {
			return null;
		}
		
		return this.get(this.getParentValueInterface().getValueAccessor().getValue());
	}

	@Override
	protected void setValueInternal(ValueType val) throws IllegalArgumentException {
		// With a null parent the write becomes a silent no-op, and the inherited setValue still
		// returns true because nothing was thrown.
		if (this.getParentValueInterface().getValueAccessor().getValue() != null) {
			this.set(this.getParentValueInterface().getValueAccessor().getValue(), val);
		}
	}
	
	@Override
	public Class<? extends ValueType> getValueTypeInternal() {
		return valueType;
	}

	@Override
	public Field getDeclaringField() {
		return null;
	}

	public abstract ValueType get(ParentType parent);

	public abstract void set(ParentType parent, ValueType value);

}
