/*
 * Forwards reads, writes and type queries to a wrapped accessor, so a panel can hold an accessor
 * whose value actually lives in another one. Only the constructor's holder belongs to this object.
 */
package com.galtetix.editor.ui.valueinterface;

import java.lang.reflect.Field;

public class PassthroughValueAccessor<ParentType, ValueType> extends ValueAccessor<ParentType, ValueType> {

	/** The accessor that this one is passing through to. */
	private final ValueAccessor<ParentType, ValueType> accessor;

	public PassthroughValueAccessor(ValueInterface<?, ParentType> valueHolder, ValueAccessor<ParentType, ValueType> accessor) {
		super(valueHolder);
		this.accessor = accessor;
	}

	@Override
	public ValueType getValue() {
		return accessor.getValue();
	}

	@Override
	protected void setValueInternal(ValueType val) throws IllegalArgumentException, IllegalAccessException {
		accessor.setValueInternal(val);
	}

	@Override
	public boolean setValueFromInternalSource(Object val) {
		return accessor.setValueFromInternalSource(val);
	}

	@Override
	public boolean setValueFromSelf(Object val) {
		// Routed to the wrapped accessor's setValueFromInternalSource. The notification therefore
		// reaches that accessor's parent interface through structureAlteredInternalSource, not
		// this holder's structureAlteredSelf.
		return accessor.setValueFromInternalSource(val);
	}

	@Override
	public boolean setValueFromExternalSource(Object val) {
		return accessor.setValueFromExternalSource(val);
	}


	@Override
	public Class<? extends ValueType> getValueTypeInternal() {
		// Returns the wrapped accessor's already wrapped type, and getValueType then passes it
		// through getWrappingType again.
		return accessor.getValueType();
	}

	@Override
	public Field getDeclaringField() {
		return accessor.getDeclaringField();
	}

}
