/*
 * A text field for short values that parses with Short.parseShort and accepts a value only when it
 * lies within the inherited min and max bounds, inclusive.
 */
package com.galtetix.editor.ui.gui.fields;

public class ShortTextField extends NumberTextField<Short>
{
	public ShortTextField( Short value, double min, double max )
	{
		super( value, min, max );
	}

	public ShortTextField( double min, double max )
	{
		super( min, max );
	}

	public ShortTextField( Short value )
	{
		super( value );
	}

	public ShortTextField()
	{
		super();
	}

	@Override
	public Short getDefault()
	{
		// Empty text yields zero, or min when min is positive; with min 7 an empty field holds 7.
		return (short) ( 0 < min ? min : 0 );
	}

	@Override
	public Short parseInternal( String src ) throws NumberFormatException
	{
		return Short.parseShort( src );
	}

	@Override
	public boolean isInRange( Short val )
	{
		if ( val < min || val > max )
			return false;
		return true;
	}
}
