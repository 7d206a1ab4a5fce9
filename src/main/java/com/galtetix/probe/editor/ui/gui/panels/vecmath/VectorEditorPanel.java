package com.galtetix.probe.editor.ui.gui.panels.vecmath;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.GenericEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueTextEditorPanel;
import com.galtetix.editor.ui.valueinterface.FieldValueAccessor;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.Rectangle;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Matrix4f;
import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple2f;
import javax.vecmath.Tuple3b;
import javax.vecmath.Tuple3d;
import javax.vecmath.Tuple3f;
import javax.vecmath.Tuple3i;
import javax.vecmath.Tuple4b;
import javax.vecmath.Tuple4d;
import javax.vecmath.Tuple4f;
import javax.vecmath.Tuple4i;

/**
 * The EditorPanel for editing vector values as a n*m grid of values.
 */
public class VectorEditorPanel<ParentType, VecMathType> 
	extends GenericEditorPanel<ParentType, VecMathType> 
{
	/**
	 * The number of columns in the vector (set in buildGUI from the value type)
	 */
	int cols;
	
	/**
	 * The number type of the vector's components (set in buildGUI from the value type)
	 */
	Class<? extends Number> componentType;
	
	/**
	 * The current row to add fields to the panel in
	 * (used in the buildGUIForField(Field) method)
	 */
	int rowIndex=0;
	
	/**
	 * The current column to add fields to the panel in
	 * (used in the buildGUIForField(Field) method)
	 */
	int colIndex=0;
	
	/**
	 * @param editor The reference to the editor interface (so the panel can 
	 * display info to the user)
	 * @param valueAccessor The accessor for the value represented by this instance
	 */
	public VectorEditorPanel(EditorGUI editor, 
			ValueAccessor<ParentType, VecMathType> valueAccessor) {
		super(editor, valueAccessor);
		setBorder(SUBELEMENT_BORDER);
	}


	//construct the components (sets preferences for dimension and componentType)
	protected void buildGUI(Class type) {
	       // The first matching check wins. An unmatched type leaves cols at 0, which puts every
	       // field on its own row and makes get/set index by column alone.
	       if (Matrix3d.class.isAssignableFrom(type)){
	           cols = 3;
	           componentType = Double.class;
	    } else if (Matrix3f.class.isAssignableFrom(type)) {
	           cols = 3;
	           componentType = Float.class;
	    } else if (Matrix4d.class.isAssignableFrom(type)) {
	           cols = 4;
	           componentType = Double.class;
	    } else if (Matrix4f.class.isAssignableFrom(type)) {
	           cols = 4;
	           componentType = Float.class;
			} else if (Tuple2d.class.isAssignableFrom(type)) { //Point2d
		           cols = 2;
		           componentType = Double.class;
			} else if (Tuple2f.class.isAssignableFrom(type)) { //Point2f
		           cols = 2;
		           componentType = Float.class;
			} else if (Tuple3b.class.isAssignableFrom(type)) { //Color3b
		           cols = 3;
		           componentType = Byte.class;
			} else if (Tuple3d.class.isAssignableFrom(type)) { //Point3d
		           cols = 3;
		           componentType = Double.class;
			} else if (Tuple3f.class.isAssignableFrom(type)) { //Point3f
		           cols = 3;
		           componentType = Float.class;
			} else if (Tuple3i.class.isAssignableFrom(type)) { //Point3i
		           cols = 3;
		           componentType = Integer.class;
			} else if (Tuple4b.class.isAssignableFrom(type)) { //Color4b
		           cols = 4;
		           componentType = Byte.class;
			} else if (Tuple4d.class.isAssignableFrom(type)) { //Point4d
		           cols = 4;
		           componentType = Double.class;
			} else if (Tuple4f.class.isAssignableFrom(type)) { //Point4f
		           cols = 4;
		           componentType = Float.class;
			} else if (Tuple4i.class.isAssignableFrom(type)) { //Point4i
		           cols = 4;
		           componentType = Integer.class;
			} else if (Rectangle.class.isAssignableFrom(type)) { //Rectangle
		           // Two columns lay four int fields out as two rows of two.
		           cols = 2;
		           componentType = Integer.class;
			}

		//and do the remaining GUI building
		super.buildGUI(type);
	}
	
	/**
	 * Builds the gui for the specified field.
	 */
	protected  void buildGUIForField(Field field) {
		// Each vector column takes two grid columns, label then editor: vector column 2 starts at
		// gridx 4.
		constraints.gridx = 2*colIndex;
		constraints.gridy = rowIndex;
		
		JLabel label = getLabel(field, rowIndex, colIndex);
		// Without a label, the editor takes the label's grid cell and the next grid column stays
		// empty.
		if (label != null){
			add(label, constraints);
			recordDecorator(label);
			
			constraints.gridx++;
		}

		//create a field accessor for the field
		FieldValueAccessor fieldAccessor = 
				new FieldValueAccessor(this, field);
		
		//use the type registry found in the editor to 
		//create a panel for the field
		ValueEditorPanel panel = getEditorInterface().getEditor().getTypeRegistry()
				.createPanel(
					field.getType(), 
					fieldAccessor, 
					getEditorInterface(), 
					true);
		
		// The cast below requires the registry to return a ValueTextEditorPanel for the component
		// type, otherwise a ClassCastException follows. Its built-in label is removed because the
		// grid label replaces it.
		add(panel, constraints);
		recordChildPanel(panel);
		panel.remove(((ValueTextEditorPanel) panel).getLabel());
		
		//update position for next edit
		colIndex++;
		// Wraps after cols fields: with cols 3, fields 0-2 fill row 0 and field 3 starts row 1.
		if (colIndex >= cols){
			colIndex = 0;
			rowIndex++;
		}
	}
	
	
	protected Object get(int row, int col) {
		//if the vector has not been set, return nothing
		if (getValueAccessor().getValue() == null){
			return null;
		}
		
		// Flattens the grid into a public-field index: row 1, col 2 with 3 columns gives index 5.
		// This relies on getFields() order matching the order fields were laid out.
		int pos = row*cols+col;
		Class valueType = getValueAccessor().getValueType();
		
		valueType.getFields()[pos].setAccessible(true);
		try {
			// Reflection failures are printed and yield null, the same result as an unset vector.
			return valueType.getFields()[pos].get(getValueAccessor().getValue());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}


	protected void set(int row, int col, Object val) {
		//if the vector has not been set, do nothing
		if (getValueAccessor().getValue() == null){
			return;
		}
		
		int pos = row*cols+col;
		Class valueType = getValueAccessor().getValueType();
		
		valueType.getFields()[pos].setAccessible(true);
		try {
			// val must match the field's type after unboxing; a mismatch is caught and printed,
			// and the component keeps its old value.
			valueType.getFields()[pos].set(getValueAccessor().getValue(), val);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * returns the default field name
	 */
	protected JLabel getLabel(Field field, int row, int col) {
		return new JLabel(field.getName());
	}
}
