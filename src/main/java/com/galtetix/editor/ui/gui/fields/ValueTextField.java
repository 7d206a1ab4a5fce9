package com.galtetix.editor.ui.gui.fields;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Text field bound to a typed value. Each document change is parsed and validated, invalid input
 * is shown in red, and a null value disables the field.
 */
public abstract class ValueTextField<V> extends JTextField
{
	private final DocumentListener	valueListener;
	private V						value;
	private boolean					valid	= true;
	private boolean					readOnly;

	public ValueTextField( int length, V value )
	{
		super( length );
		valueListener = new DocumentListener()
		{
			@Override
			public void changedUpdate( DocumentEvent e )
			{
				update( e );
			}

			@Override
			public void insertUpdate( DocumentEvent e )
			{
				update( e );
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				update( e );
			}
		};
		addFocusListener( new FocusListener()
		{
			@Override
			public void focusGained( FocusEvent e )
			{
				// Selecting everything on focus lets typing replace the whole value.
				selectAll();
			}

			@Override
			public void focusLost( FocusEvent e )
			{
			}
		} );
		setValue( value );
	}

	public ValueTextField( int length )
	{
		this( length, null );
	}

	public final void setValue( V value )
	{
		// The reference check lets a null-to-null call skip setValueInternal. equals covers
		// objects that are distinct but equal.
		if ( this.value != value || ( value != null && !value.equals( this.value ) ) )
			setValueInternal( value, false );
		// The listener is detached while the text is replaced, so setText does not reparse the
		// text and fire action events.
		getDocument().removeDocumentListener( valueListener );
		getDocument().removeDocumentListener( valueListener );
		setText( unParse( value ) );
		getDocument().addDocumentListener( valueListener );
	}

	protected void setValueInternal( V value, boolean notifyListeners )
	{
		try
		{
			// A null value disables the field and leaves both the stored value and the valid flag
			// unchanged.
			if ( value == null )
				setEnabled( false );
			else
			{
				setEnabled( true );
				// Validation runs before the value is stored, so a rejected value is not kept and
				// getValue still returns the last valid one.
				validate( value );
				this.value = value;
				notifyValid();
				valid = true;
			}
		}
		catch ( IllegalArgumentException e )
		{
			notifyInvalid( e );
			valid = false;
		}
		if ( notifyListeners )
			fireActionPerformed();
	}

	public final V getValue()
	{
		return value;
	}

	@Override
	public final void setEnabled( boolean b )
	{
		// Read-only fields are always forced disabled. The document listener is attached only
		// while the field is enabled, so a disabled field ignores text changes.
		if ( readOnly )
			b = false;
		boolean wasEnabled = isEnabled();
		super.setEnabled( b );
		if ( b && !wasEnabled )
			getDocument().addDocumentListener( valueListener );
		else if ( !b && wasEnabled )
			getDocument().removeDocumentListener( valueListener );
	}

	public void notifyInvalid( Exception ex )
	{
		// Only recolors on the change from valid to invalid; callers set the valid flag
		// themselves.
		if ( isValid() )
			setForeground( Color.RED );
	}

	public void notifyValid()
	{
		if ( !isValid() )
			setForeground( Color.BLACK );
	}

	@Override
	public boolean isValid()
	{
		return valid;
	}

	protected void update( DocumentEvent e )
	{
		try
		{
			V newValue = null;
			try
			{
				// A parse failure keeps the previously stored value and marks the field invalid
				// only once.
				newValue = parse( e.getDocument().getText( 0, e.getDocument().getLength() ) );
			}
			catch ( BadLocationException e1 )
			{
				e1.printStackTrace();
			}
			// Accepted edits notify action listeners, unlike setValue.
			setValueInternal( newValue, true );
		}
		catch ( IllegalArgumentException ex )
		{
			if ( valid )
			{
				notifyInvalid( ex );
				valid = false;
			}
		}
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly( boolean readOnly )
	{
		this.readOnly = readOnly;
		if ( readOnly )
			setEnabled( false );
		else if ( value != null )
			setEnabled( true );
	}

	/**
	 * checks if the value is valid
	 * 
	 * @throws IllegalArgumentException
	 *             if the value failed validation
	 */
	protected abstract void validate( V value ) throws IllegalArgumentException;

	/**
	 * parses the provided string into this type
	 * 
	 * @param src
	 *            the string to be parsed
	 * @return the parsed type
	 * @throws IllegalArgumentException
	 *             if parsing the type failed
	 */
	protected abstract V parse( String src ) throws IllegalArgumentException;

	/**
	 * converts this type into a string
	 * 
	 * @return a string that represents this
	 */
	protected abstract String unParse( V value );
}
