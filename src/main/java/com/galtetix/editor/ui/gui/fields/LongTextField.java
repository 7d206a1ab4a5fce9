/*
 * A text field for long values that parses with Long.parseLong and accepts a value only when it
 * lies within the inherited min and max bounds, inclusive.
 */
package com.galtetix.editor.ui.gui.fields;

public class LongTextField extends NumberTextField<Long>
{
	public LongTextField( Long value, double min, double max )
	{
		super( value, min, max );
	}

	public LongTextField( double min, double max )
	{
		super( min, max );
	}

	public LongTextField( Long value )
	{
		super( value );
	}

	public LongTextField()
	{
		super();
	}

	@Override
	public Long getDefault()
	{
		// Empty text yields zero, or min when min is positive; with min 10 an empty field holds
		// 10.
		return (long) ( 0 < min ? min : 0 );
	}

	@Override
	public Long parseInternal( String src ) throws NumberFormatException
	{
		return Long.parseLong( src );
	}

	@Override
	public boolean isInRange( Long val )
	{
		if ( val < min || val > max )
			return false;
		return true;
	}
}
