/*
 * A text field for byte values that parses with Byte.parseByte and accepts a value only when it
 * lies within the inherited min and max bounds, inclusive.
 */
package com.galtetix.editor.ui.gui.fields;

public class ByteTextField extends NumberTextField<Byte>
{
	public ByteTextField( Byte value, double min, double max )
	{
		super( value, min, max );
	}

	public ByteTextField( double min, double max )
	{
		super( min, max );
	}

	public ByteTextField( Byte value )
	{
		super( value );
	}

	public ByteTextField()
	{
		super();
	}

	@Override
	public Byte getDefault()
	{
		// Empty text yields zero, or min when min is positive; with min 5 an empty field holds 5.
		return (byte) ( 0 < min ? min : 0 );
	}

	@Override
	public Byte parseInternal( String src ) throws NumberFormatException
	{
		return Byte.parseByte( src );
	}

	@Override
	public boolean isInRange( Byte val )
	{
		if ( val < min || val > max )
			return false;
		return true;
	}
}
