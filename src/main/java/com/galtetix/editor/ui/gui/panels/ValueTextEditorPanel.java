package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.ValueTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * The ValueTextEditorPanel provides much of the basic infrastructure for text field-based editing
 * of property values.  Each ValueTextEditorPanel is expected to provide some basic text editing
 * capabilities for a single property value.
 *
 */
public abstract class ValueTextEditorPanel<ParentType, ValueType> extends ValueEditorPanel<ParentType, ValueType> {

	protected final ValueTextField<ValueType> textField;
	protected final JLabel label;

	private final ActionListener valueListener;

	@SuppressWarnings("unchecked")
	public ValueTextEditorPanel(EditorGUI editorInterface, ValueAccessor<ParentType, ValueType> valueAccessor) {
		super(editorInterface, valueAccessor);
		// The label shows the value type's simple name, not the field name.
		label = new JLabel(valueAccessor.getValueType().getSimpleName());
		// Runs before subclass fields are initialized, so implementations must not depend on them.
		textField = getDefaultValueTextField();
		//Pushes the field's value to the accessor and reports a change if it was accepted.
		valueListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (getValueAccessor().setValue(textField.getValue())) {
					structureAlteredSelf();
				}
			}
		};
		// If setValue returns false, no change is reported.
		textField.addActionListener(valueListener);
		textField.setToolTipText(EditorAnnotations.getFieldToolTip(valueAccessor.getDeclaringField()));
		add(label, constraints);
		// Label goes in column 0 and the field in column 1; gridx ends at 2 for any further
		// components.
		constraints.gridx++;
		recordDecorator(label);
		add(textField, constraints);
		constraints.gridx++;
		recordDecorator(textField);
		// Read-only is applied to the field separately from the enabled state that recordDecorator
		// sets.
		textField.setReadOnly(isReadOnly());
	}

	public JLabel getLabel() {
		return label;
	}

	public abstract ValueTextField<ValueType> getDefaultValueTextField();

	@Override
	protected void structureAlteredExternalPreMessage() {
		textField.setValue(getValueAccessor().getValue());
	}

	@Override
	protected void structureAlteredExternalPostMessage() {
	}

	@Override
	protected void structureAlteredSelfPreMessage() {
	}

	@Override
	protected void structureAlteredSelfPostMessage() {
	}

	@Override
	protected void structureAlteredInternalPreMessage() {
	}

	@Override
	protected void structureAlteredInternalPostMessage() {
	}


}
