/*
 * A text field for int values that parses with Integer.parseInt and accepts a value only when it
 * lies within the inherited min and max bounds, inclusive.
 */
package com.galtetix.editor.ui.gui.fields;

public class IntegerTextField extends NumberTextField<Integer>
{
	public IntegerTextField( Integer value, double min, double max )
	{
		super( value, min, max );
	}

	public IntegerTextField( double min, double max )
	{
		super( min, max );
	}

	public IntegerTextField( Integer value )
	{
		super( value );
	}

	public IntegerTextField()
	{
		super();
	}

	@Override
	public Integer getDefault()
	{
		// Empty text yields zero, or min when min is positive; with min 3 an empty field holds 3.
		return (int) ( 0 < min ? min : 0 );
	}

	@Override
	public Integer parseInternal( String src ) throws NumberFormatException
	{
		return Integer.parseInt( src );
	}

	@Override
	public boolean isInRange( Integer val )
	{
		if ( val < min || val > max )
			return false;
		return true;
	}
}
