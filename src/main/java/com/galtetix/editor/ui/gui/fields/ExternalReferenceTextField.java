/*
 * A 32-column text field whose text is a base file name, turned into an ExternalReference using
 * the current reference type and the editor's type registry. Changing the type rebuilds the held
 * reference from its base name under the new type. Validation runs the workspace accessibility
 * check on the reference's file name and marks the field invalid when that check throws a
 * NullPointerException or TopLevelTypeException.
 */
package com.galtetix.editor.ui.gui.fields;

import com.galtetix.editor.EditorCore;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.ContentDefinition;

public class ExternalReferenceTextField extends ValueTextField<ExternalReference>
{
	private final EditorCore				editor;
	private Class<? extends ContentDefinition>	type;

	public ExternalReferenceTextField( ExternalReference value, EditorCore editor, Class<? extends ContentDefinition> type )
	{
		super( 32, value );
		this.editor = editor;
		this.type = type;
		// While the super constructor ran, editor was still null, so validate returned early; this
		// call checks the value again now that editor and type are set.
		setValueInternal( value, false );
	}

	public ExternalReferenceTextField( EditorCore editor, Class<? extends ContentDefinition> type )
	{
		this( null, editor, type );
	}

	public ExternalReferenceTextField( EditorCore editor )
	{
		this( null, editor, null );
	}

	public void setType( Class type, boolean notify )
	{
		this.type = type;
		// already invalid, can't be more invalid than that
		if ( getValue() == null )
			return;
		setValueInternal( new ExternalReference( getValue().getBaseFileName().toString(), type, editor.getTypeRegistry() ), notify );
	}

	@Override
	protected ExternalReference parse( String src ) throws IllegalArgumentException
	{
		return new ExternalReference( src, type, editor.getTypeRegistry() );
	}

	@Override
	protected String unParse( ExternalReference value )
	{
		return value == null ? "" : value.getBaseFileName().toString();
	}

	@Override
	protected void validate( ExternalReference value ) throws IllegalArgumentException
	{
		if ( editor == null )
			return;
		try
		{
			editor.getWorkspace().isRelativeFileAccessibleInWorkspaceDirectory( value.getFileName( editor.getTypeRegistry() ), false, true, false, false );
		}
		catch ( NullPointerException e )
		{
			notifyInvalid( null );
		}
		catch ( TopLevelTypeException e )
		{
			notifyInvalid( null );
		}
	}
}
