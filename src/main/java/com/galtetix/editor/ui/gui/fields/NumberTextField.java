/*
 * Base for numeric text fields: each subclass supplies parsing, an empty-text default and a range
 * test against the shared bounds. Empty text maps to the default, and a NumberFormatException
 * becomes an IllegalArgumentException so the field is flagged invalid.
 */
package com.galtetix.editor.ui.gui.fields;

public abstract class NumberTextField<N extends Number> extends ValueTextField<N>
{
	/**
	 * default length of the numeric text fields
	 */
	private static final int	NUMERIC_TEXT_FIELD_LENGTH	= 8;
	/**
	 * Inclusive bounds kept as doubles so one pair serves every numeric subtype; without explicit
	 * bounds they span -Double.MAX_VALUE to Double.MAX_VALUE.
	 */
	protected double			min, max;

	public NumberTextField( N value, double min, double max )
	{
		super( NUMERIC_TEXT_FIELD_LENGTH );
		this.min = min;
		this.max = max;
		// Set once the bounds are known, as the value is checked against them.
		setValue( value );
	}

	public NumberTextField( double min, double max )
	{
		this( null, min, max );
	}

	public NumberTextField( N value )
	{
		this( value, -Double.MAX_VALUE, Double.MAX_VALUE );
	}

	public NumberTextField()
	{
		this( null );
	}

	/**
	 * The current value is not rechecked against the new bounds here.
	 */
	public void setBounds( double min, double max )
	{
		this.min = min;
		this.max = max;
	}

	protected abstract N getDefault();

	public abstract boolean isInRange( N val );

	@Override
	protected final N parse( String src )
	{
		if ( src.isEmpty() )
			return getDefault();
		try
		{
			return parseInternal( src );
		}
		catch ( NumberFormatException e )
		{
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected void validate( N value ) throws IllegalArgumentException
	{
		if ( !isInRange( value ) )
			throw new IllegalArgumentException();
	}

	protected abstract N parseInternal( String src );

	@Override
	protected String unParse( N value )
	{
		return value == null ? "" : value.toString();
	}
}
