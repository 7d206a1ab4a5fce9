/*
 * A text field for double values that parses with Double.parseDouble and accepts only values
 * between min and max inclusive.
 */
package com.galtetix.editor.ui.gui.fields;

public class DoubleTextField extends NumberTextField<Double>
{
	public DoubleTextField( Double value, double min, double max )
	{
		super( value, min, max );
	}

	public DoubleTextField( double min, double max )
	{
		super( min, max );
	}

	public DoubleTextField( Double value )
	{
		super( value );
	}

	public DoubleTextField()
	{
		super();
	}

	@Override
	public Double getDefault()
	{
		// Empty text yields zero, or min when min is positive; with min 2.5 an empty field holds
		// 2.5.
		return 0 < min ? min : 0;
	}

	@Override
	public Double parseInternal( String src ) throws NumberFormatException
	{
		return Double.parseDouble( src );
	}

	@Override
	public boolean isInRange( Double val )
	{
		if ( val >= min && val <= max )
			return true;
		return false;
	}
}
