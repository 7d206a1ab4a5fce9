package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * A check box plus a label that echoes the value. A null value shows an unchecked box and
 * "(false)".
 */
public class BooleanEditorPanel<InstanceType> extends ValueEditorPanel<InstanceType,Boolean>
{
	
	private static final String trues = 
		"(true)";
	private static final String falses =
		"(false)";
	
	private final JLabel label;
	private final JCheckBox checkBox;
	
	private final ActionListener checkBoxListener;
	
	/**
	 * Constructor builder for the BooleanEditorPanel
	 * 
	 * @param editorInterface the editor GUI using this BooleanEditorPanel
	 * @param valueAccessor the accessor for the edited value
	 */
	public BooleanEditorPanel(final EditorGUI editorInterface,
							  final ValueAccessor<InstanceType,Boolean> valueAccessor)
	{
		super(editorInterface, valueAccessor);
		
		checkBox = new JCheckBox();
		checkBox.setToolTipText(EditorAnnotations.getFieldToolTip(valueAccessor.getDeclaringField()));
		add(checkBox,
			constraints);
		recordDecorator(checkBox);
		
		
		constraints.gridx++;
		
		label = new JLabel(falses);
		add(label,
			constraints);
		recordDecorator(label);
		
		// This listener is attached only once a non-null value is loaded. It writes the box state,
		// then refreshes the label through structureAlteredSelf.
		checkBoxListener = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				getValueAccessor().setValue(checkBox.isSelected());
				structureAlteredSelf();
			}
		};
	}

	/*
	 * These methods are fired when the structure changes externally, or
	 * when structure alters internally.
	 */
	@Override
	protected void structureAlteredExternalPreMessage()
	{
		if(getValueAccessor().getValue() == null)
		{
			// With a null value the listener stays detached, so clicking the box never writes a
			// value.
			checkBox.removeActionListener(checkBoxListener);
			checkBox.setSelected(false);
		}
		else
		{
			// The listener is removed before being added back, so it is never registered twice.
			// Two registrations would write each click twice.
			checkBox.removeActionListener(checkBoxListener);;
			checkBox.setSelected(
				getValueAccessor().getValue());
			checkBox.addActionListener(checkBoxListener);
			checkBox.setSelected(
				getValueAccessor().getValue());
		}
		refreshLabel();
	}
	@Override
	protected void structureAlteredExternalPostMessage()
	{
		//Nothing to do after this alteration
	}
	
	/*
	 * These methods are fired when the structure changes internally, but
	 * externally managed, such as when a change hits from above or below
	 * concerning the composition of the ValueEditorPanel's data structure.
	 */
	@Override
	protected void structureAlteredSelfPreMessage()
	{
		refreshLabel();
	}
	@Override
	protected void structureAlteredSelfPostMessage()
	{
		//No need for structure alerts, no internal components
	}
	
	/*
	 * These methods are fired when the structure of this panel changes internally and is sent explicitly
	 * to some parent.
	 */
	@Override
	protected void structureAlteredInternalPreMessage()
	{
		refreshLabel();
	}
	@Override
	protected void structureAlteredInternalPostMessage()
	{
		//No need for structure alerts, no internal components
	}
	
	private void refreshLabel()
	{
		final Boolean b = getValueAccessor().getValue();
		if(b == null)
		{
			label.setText(falses);
		}
		else
		{
			label.setText(
				b ?
				trues :
				falses);
		}
	}
}
