package com.galtetix.editor.ui.valueinterface;

/**
 * A {@link PassthroughValueAccessor} that permits the {@link #getValueType()} to be used over its
 * {@link #getValueTypeInternal()} method.
 * @param <ParentType> The declaring class of the field.
 * @param <ValueType> The type of the field.
 */
public class SubtypePassthroughValueAccessor<ParentType, ValueType> extends PassthroughValueAccessor<ParentType, ValueType> {

	/** The type that will be used when {@link #getValueType()} is invoked. */
	private final Class<? extends ValueType> subtype;

	public SubtypePassthroughValueAccessor(ValueInterface<?, ParentType> valueHolder, ValueAccessor<ParentType, ValueType> accessor,
			Class<? extends ValueType> subtype) {
		super(valueHolder, accessor);
		this.subtype = subtype;
	}

	/**
	 * The value type becomes the chosen subtype, while get and set still use the wrapped accessor.
	 */
	@Override
	public Class<? extends ValueType> getValueTypeInternal() {
		// setValue casts to this subtype, so a value of any other subtype fails with a
		// ClassCastException and is reported.
		return subtype;
	}

}
