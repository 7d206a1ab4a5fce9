/*
 * A one-column text field for a single character, where empty text becomes the NUL character and
 * any character passes validation.
 */
package com.galtetix.editor.ui.gui.fields;

public class CharacterTextField extends ValueTextField<Character>
{
	public CharacterTextField( Character value )
	{
		super( 1, value );
	}

	public CharacterTextField()
	{
		this( null );
	}

	@Override
	protected final Character parse( String src )
	{
		if ( src.isEmpty() )
			return (char) 0x00;
		// Two or more characters throw IllegalArgumentException, which the base field shows as
		// invalid text.
		if ( src.length() > 1 )
			throw new IllegalArgumentException();
		return src.charAt( 0 );
	}

	@Override
	protected String unParse( Character value )
	{
		return value == null ? "" : value.toString();
	}

	@Override
	protected void validate( Character value ) throws IllegalArgumentException
	{
	}
}
