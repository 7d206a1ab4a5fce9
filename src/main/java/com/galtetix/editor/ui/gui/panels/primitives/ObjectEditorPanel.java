package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.GenericEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.FieldValueAccessor;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An {@link GenericEditorPanel} that is to encompass an object and its fields.
 * @param <ParentType> The type of the parent object.
 * @param <ValueType> The value of the object that it represents.
 */
public class ObjectEditorPanel<ParentType, ValueType> extends GenericEditorPanel<ParentType, ValueType> {

	/**
	 * The type name is inserted into this HTML as it stands, with no escaping.
	 */
	private static final String DEFAULT_TITLE_HTML_STYLE = "<html><h4><b>%s</b></h4></html>";

	/**
	 * An alpha of 32 out of 255 gives a light translucent black, so the bar darkens whatever
	 * background lies behind it.
	 */
	public static final Color DESCRIPTION_BACKGROUND_COLOR = new Color(0, 0, 0, 32);

	public ObjectEditorPanel(EditorGUI editorInterface, ValueAccessor<ParentType, ValueType> valueAccessor) {
		super(editorInterface, valueAccessor);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void buildGUI(Class type) {
		// Set before super.buildGUI so that every component it adds gets this horizontal padding.
		constraints.ipadx = 30;
		super.buildGUI(type);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void buildGUISingleType(Class type) {
		// If the object has an annotation that gives it a name and description, create a
		// bar at the top of the instance to represent that
		String name = EditorAnnotations.getTypeName(type);
		String descr = EditorAnnotations.getTypeDescription(type);
		if (name != null || descr != null) {
			JPanel panel = this.getDescriptionPanel(name, descr);
			
			// The bar spans both columns (label and editor). Fill and width are then set back to
			// what field rows expect, and gridy moves past the bar so the fields start below it.
			constraints.gridx = 0;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.BOTH;
			add(panel, constraints);
			this.recordDecorator(panel);

			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.gridwidth = 1;
			
			constraints.gridy++;
		}
		
		// Get the super type's fields.
		super.buildGUISingleType(type);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void buildGUIForField(Field field) {
		// Starting x is 0
		constraints.gridx = 0;
		
		// Create a wrapping field accessor around the field
		FieldValueAccessor accessor = new FieldValueAccessor<>(this, field);
		
		// Create the field's edit panel
		ValueEditorPanel editorPanel = this.getEditorInterface().getEditor().getTypeRegistry().createPanel(field.getType(), accessor, this.getEditorInterface(), !EditorAnnotations.isFieldDisallowedTypeSelection(field));
		
		// Add a description bar above the field if it has one.
		String descr = EditorAnnotations.getFieldDescription(field);
		
		if (descr != null) {
			JPanel descriptionPanel = this.getDescriptionPanel(null, descr);
			
			// Same layout as the type bar: span both columns, restore fill and width, then move
			// down one row.
			constraints.gridx = 0;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.BOTH;
			add(descriptionPanel, constraints);
			this.recordDecorator(descriptionPanel);

			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.gridwidth = 1;
			
			constraints.gridy++;
		}
		
		// If our inner panel is self-titled, we do not draw its name and do not create a padding
		// value.
		if(editorPanel.isSelfTitling()) {
			
			// Self-titling panels take both columns because there is no separate name label. Width
			// goes back to 1 for the next row.
			constraints.gridx = 0;
			constraints.gridwidth = 2;
			add(editorPanel, constraints);
			recordChildPanel(editorPanel);
			
			constraints.gridwidth = 1;
			
		} else {
		
			String name = EditorAnnotations.getFieldName(field);
			
			JLabel fieldLabel = new JLabel(name);
			// A fixed 128 px label width keeps the editors in column 1 aligned from row to row,
			// whatever the name lengths.
			fieldLabel.setPreferredSize(new Dimension(128, fieldLabel.getPreferredSize().height));
			fieldLabel.setMaximumSize(fieldLabel.getPreferredSize());
			fieldLabel.setMinimumSize(fieldLabel.getPreferredSize());
			
			add(fieldLabel, constraints);
			recordDecorator(fieldLabel);
			
			// Add our field edit panel. The next grid x value is 1.
			constraints.gridx = 1;
			add(editorPanel, constraints);
			recordChildPanel(editorPanel);
		
		}
		
		// Increment y. Physical positioning will take care of itself.
		constraints.gridy++;
		
	}
	
	/**
	 * Either argument may be null and that part is left out. If both are null the panel is empty.
	 * The title comes first, then the description.
	 */
	public JPanel getDescriptionPanel(String name, String descr) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		
		panel.setBorder(SUBELEMENT_BORDER);
		panel.setBackground(DESCRIPTION_BACKGROUND_COLOR);
		
		if (name != null) {
			JLabel titleLabel = new JLabel(String.format(DEFAULT_TITLE_HTML_STYLE, name));
			panel.add(titleLabel, gbc);
			gbc.gridy++;
		}
		
		if (descr != null) {
			JLabel descrLabel = new JLabel(descr);
			panel.add(descrLabel, gbc);
			gbc.gridy++;	
		}
		
		return panel;
	}
}
