/*
 * Editor panel for a content definition that, besides the inherited object fields, can show a
 * raw-import button and lists of the definition's declared export and uniform constant names.
 * Clicking the button picks a folder with the editor's shared file chooser, then runs the import
 * on a new thread while the panel is hidden and an instance-set verifier guards the edited
 * instance. The OpenGL context is handed from the calling thread to the worker and back, and
 * importEnded, run on the Swing thread, restores the panel and reports the structure change.
 */
package com.galtetix.probe.editor.ui.gui.panels;

import com.galtetix.editor.EditorInstanceSetVerifier;
import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.panels.TypeSelectionEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ArrayEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ObjectEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.RawImportable;
import com.galtetix.probe.editor.ui.gui.desktop.DefinitionEditorInterface;
import com.galtetix.util.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DefinitionEditorPanel<ParentType, ValueType extends ContentDefinition> extends ObjectEditorPanel<ParentType, ValueType>
{
	private static final String LABEL_IMPORT_RAW 						= "Import Raw";
	private static final String LABEL_IMPORT_RAW_SELECTOR				= "Select raw data source folder";
	private static final String MESSAGE_IMPORT_WAITING					= "Importing, please wait...";
	private static final String MESSAGE_IMPORT_SUCCESS					= "Import successful";
	private static final String MESSAGE_IMPORT_NOTHING					= "Nothing to import in %s";
	private static final String LABEL_EXPORTS							= "<h4>Declared export names</h4>";
	private static final String LABEL_UNIFORMS							= "<h4>Declared glsl uniform names</h4>";
	
	private JButton									importButton;
	private ActionListener							importListener;
	/**
	 * Registered with the editor only between importStarted and importEnded.
	 */
	private EditorInstanceSetVerifier				importVerifier;
	/**
	 * True while an import runs; the methods that read or change it are synchronized on this
	 * panel, and actionImportRaw ignores clicks while it is set.
	 */
	private boolean									importing;
	
	public DefinitionEditorPanel( DefinitionEditorInterface editor,  ValueAccessor<ParentType, ValueType> valueAccessor)
	{
		super(editor, valueAccessor);
		
		String name;
		
		// Array and type-selection parents are skipped, so only a panel for a named field gets a
		// titled border; when the field has no annotated name, no border is set.
		if ((!(valueAccessor.getParentValueInterface() instanceof ArrayEditorPanel)) &&
			(!(valueAccessor.getParentValueInterface() instanceof TypeSelectionEditorPanel)))
		{
			name = EditorAnnotations.getFieldName(valueAccessor.getDeclaringField());
			if (name != null)
				setBorder(BorderFactory.createTitledBorder(SUBELEMENT_BORDER, name));
		}
	}
	
	@Override
	public DefinitionEditorInterface getEditorInterface()
	{
		return (DefinitionEditorInterface)super.getEditorInterface();
	}
	
	@Override
	protected void preBuildGUI()
	{
		// Tests the declared value type rather than the current value, so the button appears for
		// any type assignable to RawImportable.
		if (RawImportable.class.isAssignableFrom(getValueAccessor().getValueType()))
			buildRawImport();
		
		// Each call adds a panel only if matching constants exist, so a definition with none of
		// them gets nothing extra.
		buildUserConstantsReference("EXPORT_NAME", LABEL_EXPORTS);
		buildUserConstantsReference("UNIFORM_NAME", LABEL_UNIFORMS);
	}
	
	@Override
	protected void buildGUI(Class concreteObjectType)
	{
		super.buildGUI(concreteObjectType);
	}
	
	protected void buildUserConstantsReference(String prefix, String label)
	{
		LinkedList<String> constantNames = new LinkedList<String>();
		JPanel exportPanel;
		
		// Public static fields whose names start with the prefix are read and their toString
		// values collected; each goes to the front of the list, so names appear in the reverse of
		// the order getFields returned them.
		for (Field f : getValueAccessor().getValueType().getFields())
			if (Modifier.isStatic(f.getModifiers()) && f.getName().startsWith(prefix))
				try { constantNames.addFirst((String)(f.get(null).toString())); }
				catch (IllegalArgumentException e) {}
				catch (IllegalAccessException e) {}
		
		if (constantNames.size() > 0)
		{
			StringBuilder descr = new StringBuilder();
			
			descr.append("<html>");
			descr.append(label);
			descr.append("<l>");
			
			for (String s : constantNames)
			{
				descr.append("<li>");
				descr.append(s);
				descr.append("</li>");
			}
			
			descr.append("</l>");
			descr.append("</html>");
			
			exportPanel = super.getDescriptionPanel("", descr.toString());
	
			// The description spans the whole row with a gridwidth of 9999 and fills both ways;
			// fill and width are then set back to vertical and 1, and the row advanced, for
			// whatever is added next.
			constraints.gridx = 0;
			constraints.gridwidth = 9999;
			constraints.fill = GridBagConstraints.BOTH;
			add(exportPanel, constraints);
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.gridwidth = 1;
			constraints.gridy++;
		}
	}

	protected void buildRawImport()
	{
		// During an import the editor may create, add and rename instances freely, but removing or
		// replacing the instance being edited, compared by identity, is refused.
		importVerifier = new EditorInstanceSetVerifier()
		{
			@Override public boolean allowEditingInstanceCreation(Class<?> instanceType)							{ return true; }
			@Override public boolean allowEditingInstanceAddition(Object instance, String fullFileName)				{ return true; }
			@Override public boolean allowEditingInstanceRemove(Object instance, String fullFileName)				{ return (instance != getValueAccessor().getValue()); }
			@Override public boolean allowEditingInstanceRename(Object instance, String oldName, String newName)	{ return true; }
			@Override public boolean allowEditingInstanceReplace(Object oldInstance, Object newInstance, String fullFileName)	{ return (oldInstance != getValueAccessor().getValue()); }
		};
		
		importButton = new JButton(LABEL_IMPORT_RAW);
		importListener = new ActionListener()
		{
			@Override public void actionPerformed(ActionEvent event) { actionImportRaw(); }
		};
		
		importButton.addActionListener(importListener);
		constraints.gridx = 0;
		constraints.gridwidth = 1000;
		add(importButton, constraints);
		recordDecorator(importButton);
		// Width returns to REMAINDER and the row advances so later components start below the
		// button.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridy++;
	}
	
	private synchronized void actionImportRaw()
	{
		// A click during a running import does nothing.
		if (importing) return;
		
		File oldDirectory;
		File bestDirectory;
		File importDirectory[];
		String oldTitle;
		Workspace rawWorkspace;
		
		// The chooser is shared with the rest of the editor, so its directory and title are saved
		// here and put back at the end.
		oldDirectory = getEditorInterface().getFileChooser().getCurrentDirectory();
		oldTitle = getEditorInterface().getFileChooser().getDialogTitle();
		
		try
		{
			rawWorkspace = getEditorInterface().getEditor().getRawWorkspace();
			
			// Starts the chooser at the existing workspace directory closest to the active
			// instance's file; an IOException from this or the import setup is reported with its
			// message only.
			bestDirectory = rawWorkspace.closestExistingDirectoryInWorkspaceDirectory(getEditorInterface().getEditor().getFullFileNameOfActiveInstance((ContentDefinition)getValueAccessor().getValue())).getCanonicalFile();
			getEditorInterface().getFileChooser().setCurrentDirectory(bestDirectory);
			getEditorInterface().getFileChooser().setDialogTitle(LABEL_IMPORT_RAW_SELECTOR);
			
			// Only the first chosen folder is used; a cancelled or empty choice leaves the
			// definition unchanged.
			importDirectory = getEditorInterface().getFileChooser().requestFolders(false);
			if (importDirectory != null && importDirectory.length > 0)
			{
				rawImport(importDirectory[0]);
			}
			
		}
		catch (IOException e) { getEditorInterface().getErrorReporter().reportThrowableMessageOnly(e); }
		
		getEditorInterface().getFileChooser().setCurrentDirectory(oldDirectory);
		getEditorInterface().getFileChooser().setDialogTitle(oldTitle);
	}
	
	private void rawImport(File importDirectory)
	{
		// importStarted runs on this thread before the worker exists, so the panel is hidden, the
		// verifier registered and the OpenGL context released before the worker acquires it.
		importStarted();
		
		Runnable importRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// The worker holds the context for the whole import and releases it on both the
				// success and failure paths before handing back to the Swing thread.
				getEditorInterface().getOpenGlView().acquireContext();
				final RawImportable value = (RawImportable)getValueAccessor().getValue();
				try
				{
					// A false result counts as failure: the IOException thrown here is caught
					// below and reported like any other error, naming the folder.
					if (!value.importRawFromFolder(importDirectory))
					{
						throw new IOException(String.format(MESSAGE_IMPORT_NOTHING, importDirectory));
					}
					getEditorInterface().getOpenGlView().releaseContext();
					// Completion is posted to the Swing event thread instead of touching the UI
					// from this worker.
					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								notifyImportSuccess();
							}
						}
					);
				}
				catch (final Exception e)
				{
					getEditorInterface().getOpenGlView().releaseContext();
					SwingUtilities.invokeLater
					(
						new Runnable()
						{
							public void run()
							{
								notifyImportFailure(e);
							}
						}					
					);
				}
			}
		};
		
		new Thread(importRunnable).start();
	}

	private synchronized void importStarted()
	{
		importing = true;
		// The wait cursor goes on the parent because this panel itself is hidden for the import.
		getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setVisible(false);
		getEditorInterface().addEditorInstanceSetVerifier(importVerifier);
		getEditorInterface().getOpenGlView().releaseContext();
	}
	
	private synchronized void importEnded()
	{
		importing = false;
		getParent().setCursor(Cursor.getDefaultCursor());
		setVisible(true);
		// Takes back the context released in importStarted, removes the verifier, then reports the
		// structure as altered both externally and by this panel, since the import changed the
		// definition outside normal editing.
		getEditorInterface().getOpenGlView().acquireContext();
		getEditorInterface().removeEditorInstanceSetVerifier(importVerifier);
		structureAlteredExternalSource();
		structureAlteredSelf();
	}

	private synchronized void notifyImportSuccess()
	{
		// importEnded runs before the modal dialog, so the panel is already restored and the
		// verifier removed while the message shows.
		importEnded();
		JOptionPane.showMessageDialog
		(
			getEditorInterface().getMainFrame(),
			MESSAGE_IMPORT_SUCCESS,
			LABEL_IMPORT_RAW,
			JOptionPane.INFORMATION_MESSAGE
		);
	}

	private synchronized void notifyImportFailure(Exception e)
	{
		importEnded();
		getEditorInterface().getErrorReporter().reportThrowable(e);
	}
	
	/**
	 * True because the constructor sets its own titled border.
	 */
	@Override
	public boolean isSelfTitling()
	{
		return true;
	}
}
