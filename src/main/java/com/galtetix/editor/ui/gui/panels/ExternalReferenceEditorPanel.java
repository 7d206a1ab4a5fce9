/*
 * A value editor panel for an ExternalReference field that pairs the text field with a type
 * chooser, a file picker button and an open button. The constructor gathers the allowed top-level
 * types from the field's annotations through the type registry: with none it shows a warning
 * listing the declared types, with one it fixes the text field's type, and with several it offers
 * a combo box. After each structure change the panel refreshes the open button, the combo
 * selection and the text field's background from the accessor's current reference.
 */
package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.ExternalReferenceTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.editor.annotations.DefinitionEditorAnnotations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.commons.io.FilenameUtils;

public class ExternalReferenceEditorPanel<InstanceType> extends ValueTextEditorPanel<InstanceType, ExternalReference>
{
	private static final String			LABEL_OPENER_TOOLTIP				= "Open this external reference";
	private static final String			LABEL_OPENER						= "Open";
	private static final String			LABEL_SELECTOR_TOOLTIP				= "Select a file for this external reference";
	private static final String			WARNING_NO_REGISTERED_TOPLEVEL_DEFS	= "WARNING: no usable definitions registered of any requested types:";
	private final JComboBox						typeSelector;
	private final ActionListener				typeSelectorListener;
	private final JButton						fileSelector;
	private final ActionListener				fileSelectorListener;
	private final JButton						fileOpener;
	private final ActionListener				fileOpenerListener;
	/**
	 * Allowed reference types in the same order as the combo box items, so a combo index maps
	 * directly into this list.
	 */
	private final ArrayList<Class<?>>			types	= new ArrayList<Class<?>>();

	public ExternalReferenceEditorPanel( EditorGUI editorInterface, ValueAccessor<InstanceType, ExternalReference> valueAccessor )
	{
		super( editorInterface, valueAccessor );
		Class[] declaredTypes = EditorAnnotations.getExternalReferenceType( valueAccessor.getDeclaringField() );
		boolean explicit = DefinitionEditorAnnotations.isDefinitionReferenceTypeExplicit( valueAccessor.getDeclaringField() );
		// Without explicit marking, each declared type expands to its matching concrete top-level
		// types, but only when the registry reports direct subtypes for it; with explicit marking
		// a declared type is kept only if it is itself a registered top-level type. With no
		// declared types, every concrete top-level ContentDefinition type is allowed.
		if ( declaredTypes != null )
		{
			for ( Class<?> c : declaredTypes )
			{
				if ( !explicit )
				{
					if ( editorInterface.getEditor().getTypeRegistry().getDirectSubtypes( c ) != null )
						types.addAll( editorInterface.getEditor().getTypeRegistry().getMatchingConcreteTopLevelTypes( c ) );
				}
				else
				{
					if ( editorInterface.getEditor().getTypeRegistry().isRegisteredTopLevelType( c ) )
						types.add( c );
				}
			}
		}
		else
			types.addAll( editorInterface.getEditor().getTypeRegistry().getMatchingConcreteTopLevelTypes( ContentDefinition.class ) );
		fileSelector = new JButton( "..." );
		fileSelector.setToolTipText( LABEL_SELECTOR_TOOLTIP );
		fileSelectorListener = new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				actionSelectNewFile();
			}
		};
		fileSelector.addActionListener( fileSelectorListener );
		fileOpener = new JButton( LABEL_OPENER );
		fileOpener.setToolTipText( LABEL_OPENER_TOOLTIP );
		fileOpenerListener = new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				actionOpenFile();
			}
		};
		fileOpener.addActionListener( fileOpenerListener );
		typeSelector = new JComboBox();
		// The combo box gets a fixed 128-pixel width at its natural height, and the label is sized
		// to match, since the combo box can take the label's place.
		typeSelector.setPreferredSize( new Dimension( 128, typeSelector.getPreferredSize().height ) );
		typeSelector.setMinimumSize( typeSelector.getPreferredSize() );
		typeSelector.setMaximumSize( typeSelector.getPreferredSize() );
		label.setPreferredSize( typeSelector.getPreferredSize() );
		label.setMinimumSize( typeSelector.getPreferredSize() );
		label.setMinimumSize( typeSelector.getPreferredSize() );
		typeSelector.setEditable( false );
		for ( Class<?> c : types )
			typeSelector.addItem( c.getSimpleName() );
		typeSelectorListener = new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// An index of -1 means nothing is chosen, and such events leave the type
				// unchanged.
				if ( typeSelector.getSelectedIndex() >= 0 )
					actionUpdateTypeFromTypeSelector();
			}
		};
		typeSelector.addActionListener( typeSelectorListener );

		// generate some ugliness
		if ( types.size() <= 0 )
		{
			// With no usable type the text field is removed, the label shows a warning, and each
			// declared type's name goes on its own row below, indented 30 pixels; returning here
			// skips adding the file buttons.
			remove( textField );
			label.setText( WARNING_NO_REGISTERED_TOPLEVEL_DEFS );
			constraints.insets = new Insets( 0, 30, 0, 0 );
			constraints.gridx = 0;
			if ( declaredTypes != null )
			for ( Class<?> c : declaredTypes )
			{
				constraints.gridy++;
				JLabel l = new JLabel( c.getCanonicalName() );
				add( l, constraints );
				recordDecorator( l );
			}
			return;
		}
		else if ( types.size() > 1 )
		{
			// With several types the combo box replaces the label in column 0 so the user picks
			// the type.
			remove( label );
			constraints.gridx = 0;
			add( typeSelector, constraints );
			recordDecorator( typeSelector );
		}
		else
		{
			// With exactly one type the label names it and the text field's type is set once
			// without firing listeners.
			label.setText( types.get( 0 ).getSimpleName() );
			( (ExternalReferenceTextField) textField ).setType( types.get( 0 ), false );
		}
		constraints.gridx = 100;
		add( fileSelector, constraints );
		recordDecorator( fileSelector );
		constraints.gridx++;
		add( fileOpener, constraints );
	}

	protected void actionOpenFile()
	{
		// A null reference does nothing; otherwise its file name goes to the editor's
		// readFileToInstance, and any failure is sent to the error reporter.
		ExternalReference<?> ref = (ExternalReference<?>) getValueAccessor().getValue();
		if ( ref == null )
			return;
		String file = ref.getFileName( getEditorInterface().getEditor().getTypeRegistry() );
		try
		{
			getEditorInterface().getEditor().readFileToInstance( file );
		}
		catch ( Exception e )
		{
			getEditorInterface().getErrorReporter().reportThrowable( e );
		}
	}

	protected void actionSelectNewFile()
	{
		// The chooser's directory is saved and restored on both the failure and the normal path;
		// meanwhile it starts at the closest existing file to the current reference unless that is
		// the workspace directory itself.
		File oldFile = getEditorInterface().getFileChooser().getCurrentDirectory();
		ExternalReference<?> currentRef = (ExternalReference<?>) getValueAccessor().getValue();
		if ( currentRef != null )
		{
			String current = currentRef.getFileName( getEditorInterface().getEditor().getTypeRegistry() );
			File bestMatch = getEditorInterface().getEditor().getWorkspace().closestExistingFileInWorkspaceDirectory( current );
			if ( !bestMatch.equals( getEditorInterface().getEditor().getWorkspace().getWorkspaceDirectory() ) )
				getEditorInterface().getFileChooser().setCurrentDirectory( bestMatch );
		}
		File[] f;
		try
		{
			f = getEditorInterface().getFileChooser().requestOpenFilesForTopLevelTypes( false, (Collection) types );
		}
		catch ( Exception e1 )
		{
			getEditorInterface().getErrorReporter().reportThrowable( e1 );
			getEditorInterface().getFileChooser().setCurrentDirectory( oldFile );
			return;
		}
		if ( f != null && f.length > 0 )
		{
			try
			{
				String fullName = getEditorInterface().getEditor().getWorkspace().fileToRelativeNameInWorkspaceDirectory( f[0] );
				Class<?> c = getEditorInterface().getEditor().getTypeRegistry().getTopLevelTypeForFileExtension( fullName );
				// The type defaults to the first allowed type and becomes the extension's type
				// when some allowed type is assignable from it; with allowed [A] and an extension
				// mapping to B extends A, the reference gets B.
				Class realc = types.get( 0 );
				for ( Class<?> type : types )
				{
					if ( type.isAssignableFrom( c ) )
					{
						realc = c;
						break;
					}
				}
				// The reference keeps the workspace-relative name without its extension, then the
				// panel refreshes as after an external change.
				String baseName = FilenameUtils.removeExtension( fullName );
				getValueAccessor().setValueFromInternalSource( new ExternalReference<>( baseName, realc, getEditorInterface().getEditor().getTypeRegistry() ) );
				structureAlteredExternalSource();
			}
			catch ( Exception e )
			{
				getEditorInterface().getErrorReporter().reportThrowable( e );
			}
		}
		getEditorInterface().getFileChooser().setCurrentDirectory( oldFile );
	}

	protected void actionUpdateTypeFromTypeSelector()
	{

		// Passing true makes the text field rebuild its reference under the new type and fire its
		// action listeners.
		if ( typeSelector.getSelectedIndex() == -1 )
			( (ExternalReferenceTextField) textField ).setType( null, true );
		else
			( (ExternalReferenceTextField) textField ).setType( types.get( typeSelector.getSelectedIndex() ), true );
	}

	protected void actionUpdateTypeToTypeSelector()
	{
		// The listener is detached while the selection is set from code so the change does not
		// feed back into actionUpdateTypeFromTypeSelector; a type not in the list gives index -1,
		// clearing the selection.
		typeSelector.removeActionListener( typeSelectorListener );
		ExternalReference<?> d = (ExternalReference<?>) getValueAccessor().getValue();
		if ( d == null )
			typeSelector.setSelectedIndex( -1 );
		else
			typeSelector.setSelectedIndex( types.indexOf( d.getReferenceType() ) );
		typeSelector.addActionListener( typeSelectorListener );
	}

	protected void actionUpdateOpener()
	{
		ExternalReference<?> d = (ExternalReference<?>) getValueAccessor().getValue();
		// The button is enabled only for a non-null, unresolved reference whose file the workspace
		// reports accessible; an exception from that check disables it.
		if ( d != null && !d.isReferenceIsResolved() )
			try
			{
				fileOpener.setEnabled( getEditorInterface().getEditor().getWorkspace().isRelativeFileAccessibleInWorkspaceDirectory( d.getFileName( getEditorInterface().getEditor().getTypeRegistry() ), false, true, false, false ) );
			}
			catch ( Exception e )
			{
				fileOpener.setEnabled( false );
			}
		else
			fileOpener.setEnabled( false );
	}

	protected void actionUpdateTextField()
	{
		ExternalReference<?> ex = (ExternalReference<?>) getValueAccessor().getValue();
		// A resolved reference shows green; otherwise the field is white when the panel is
		// enabled, or the panel's own background when disabled.
		if ( ex != null && ex.isReferenceIsResolved() )
			textField.setBackground( Color.GREEN );
		else if ( isEnabled() )
			textField.setBackground( Color.WHITE );
		else
			textField.setBackground( getBackground() );
	}

	/**
	 * Each post-message hook runs a base-class hook and then the same three refreshes: open
	 * button, combo selection and text field background.
	 */
	@Override
	protected void structureAlteredExternalPostMessage()
	{
		super.structureAlteredExternalPreMessage();
		actionUpdateOpener();
		actionUpdateTypeToTypeSelector();
		actionUpdateTextField();
	}

	@Override
	protected void structureAlteredSelfPostMessage()
	{
		super.structureAlteredExternalPostMessage();
		actionUpdateOpener();
		actionUpdateTypeToTypeSelector();
		actionUpdateTextField();
	}

	@Override
	protected void structureAlteredInternalPostMessage()
	{
		super.structureAlteredInternalPostMessage();
		actionUpdateOpener();
		actionUpdateTypeToTypeSelector();
		actionUpdateTextField();
	}

	@Override
	public ExternalReferenceTextField getDefaultValueTextField()
	{
		// Built with only the editor, so the field's type stays null until the constructor or the
		// type selector sets it.
		return new ExternalReferenceTextField( getEditorInterface().getEditor() );
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
	}
}
