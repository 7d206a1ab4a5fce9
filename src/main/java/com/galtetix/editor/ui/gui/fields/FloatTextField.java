/*
 * A text field for float values that parses with Float.parseFloat and accepts only values between
 * min and max inclusive.
 */
package com.galtetix.editor.ui.gui.fields;

public class FloatTextField extends NumberTextField<Float>
{
	public FloatTextField( Float value, double min, double max )
	{
		super( value, min, max );
	}

	public FloatTextField( double min, double max )
	{
		super( min, max );
	}

	public FloatTextField( Float value )
	{
		super( value );
	}

	public FloatTextField()
	{
		super();
	}

	@Override
	public Float getDefault()
	{
		// Empty text yields zero, or min when min is positive; with min 1.5 an empty field holds
		// 1.5.
		return (float) ( 0 < min ? min : 0 );
	}

	@Override
	public Float parseInternal( String src ) throws NumberFormatException
	{
		return Float.parseFloat( src );
	}

	@Override
	public boolean isInRange( Float val )
	{
		if ( val >= min && val <= max )
			return true;
		return false;
	}
}
