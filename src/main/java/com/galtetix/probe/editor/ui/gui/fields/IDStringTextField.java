/*
 * Text input for IDString values, 32 characters wide, built on the generic value field: text
 * becomes an IDString through its constructor, a null value displays as empty text, and validation
 * rejects null.
 */
package com.galtetix.probe.editor.ui.gui.fields;

import com.galtetix.editor.ui.gui.fields.ValueTextField;
import com.galtetix.util.IDString;

public class IDStringTextField extends ValueTextField<IDString>
{
	private static final int IDSTRING_FIELD_LENGTH = 32;
	
	public IDStringTextField(IDString value)
	{
		super(IDSTRING_FIELD_LENGTH, value);
	}
	
	public IDStringTextField()
	{
		this(null);
	}
	
	@Override
	protected IDString parse(String src) throws IllegalArgumentException
	{
		return new IDString(src);
	}
	
	@Override
	protected String unParse(IDString value)
	{
		return value == null ? "" : value.toString();
	}
	
	@Override
	protected void validate(IDString value) throws IllegalArgumentException
	{
		// Only null is rejected here; any rule on the text itself comes from the IDString
		// constructor called in parse.
		if (value == null)
			throw new IllegalArgumentException();
	}
}
