/*
 * Base editor panel for numeric values. After the superclass builds the panel, it reads the
 * minimum and maximum from annotations on the accessor's declaring field and passes them to the
 * text field as bounds. When either bound is finite, it also adds a range label beside the editor.
 */
package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.NumberTextField;
import com.galtetix.editor.ui.gui.panels.ValueTextEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import javax.swing.JLabel;

public abstract class NumberTextEditorPanel<InstanceType, N extends Number> extends ValueTextEditorPanel<InstanceType, N> {


	public NumberTextEditorPanel(EditorGUI editorInterface, ValueAccessor<InstanceType, N> valueAccessor) {
		super(editorInterface, valueAccessor);

		double min = EditorAnnotations.getFieldMinNumericValue(valueAccessor.getDeclaringField());
		double max = EditorAnnotations.getFieldMaxNumericValue(valueAccessor.getDeclaringField());

		((NumberTextField<N>) textField).setBounds(min, max);

		// A bound of plus or minus Double.MAX_VALUE means that side is open. For example, min 0.0
		// with max Double.MAX_VALUE produces the label "[0.0, +inf]".
		if(min > -Double.MAX_VALUE || max < Double.MAX_VALUE) {

			StringBuilder builder = new StringBuilder();
			builder.append('[');
			if(min > -Double.MAX_VALUE) {
				builder.append(min);
			} else {
				builder.append("-inf");
			}

			builder.append(", ");

			if(max < Double.MAX_VALUE) {
				builder.append(max);
			} else {
				builder.append("+inf");
			}

			builder.append(']');

			JLabel rangeLabel = new JLabel(builder.toString());

			// Moves two columns to the right so the label comes after the editor. recordDecorator
			// then tracks it as a decoration, not as a child panel.
			constraints.gridx += 2;
			add(rangeLabel, constraints);
			recordDecorator(rangeLabel);
		}
	}

}
