package com.galtetix.probe.editor.ui.gui.panels.vecmath;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.vecmath.Quat4f;

/**
 * The EditorPanel for editing Quat4f values.
 */
public class Quat4fEditorPanel<ParentType> 
			extends VectorEditorPanel<ParentType, Quat4f>
{
	/**
	 * Constructs an instance for the given object and field.
	 */
	public Quat4fEditorPanel(EditorGUI editor, ValueAccessor<ParentType, Quat4f> valueAccessor) {
		super(editor, valueAccessor);
	}
	
	/**
	 * returns the labels for the Quat4f "i" "j" "k" and "w"
	 */
	protected JLabel getLabel(Field field, int row, int col) 
	{
		//the string to use
		String text;
		
		//select the correct text to use
		switch (col){
		// Column 3 is labelled w; any column beyond 3 uses the field name instead of a fixed
		// label.
		case 0:
			text = "i"; break;
		case 1:
			text = "j"; break;
		case 2:
			text = "k"; break;
		case 3:
			text = "w"; break;
		default:
			text = field.getName();
		}		
		
		//return the label
		return new JLabel(text);
	}
}
