package com.galtetix.probe.editor.ui.gui.panels.vecmath;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.util.Rectangle4f;

import java.lang.reflect.Field;

import javax.swing.JLabel;

/**
 * The EditorPanel for editing Rectangle4f values.
 */
public class Rectangle4fEditorPanel<ParentType> 
			extends VectorEditorPanel<ParentType, Rectangle4f>
{
	/**
	 * Constructs an instance for the given object and field.
	 */
	public Rectangle4fEditorPanel(EditorGUI editor, ValueAccessor<ParentType, Rectangle4f> valueAccessor) {
		super(editor, valueAccessor);
	}
	
	/**
	 * returns the labels for the Rectangle4f "x" "y" "width" and "height"
	 */
	@Override
	protected JLabel getLabel(Field field, int row, int col) 
	{
		//the string to use
		String text;
		
		//select the correct text to use
		switch (col){
		// Columns 0-3 get x, y, width, height; other columns use the field name, so extra fields
		// still get a label.
		case 0:
			text = "x"; break;
		case 1:
			text = "y"; break;
		case 2:
			text = "width"; break;
		case 3:
			text = "height"; break;
		default:
			text = field.getName();
		}

		
		//return the label
		return new JLabel(text);
	}
	
}
