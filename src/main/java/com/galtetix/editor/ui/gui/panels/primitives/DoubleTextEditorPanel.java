package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.DoubleTextField;
import com.galtetix.editor.ui.gui.fields.NumberTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

/**
 * Number editor for Double values. Parsing comes from DoubleTextField, and the shared behaviour
 * from NumberTextEditorPanel.
 */
public class DoubleTextEditorPanel<InstanceType> extends NumberTextEditorPanel<InstanceType,Double>
{
	
	/**
	 * DoubleTextEditorPanel builder.
	 * 
	 * @param editorInterface the editor GUI we're contributing to
	 * @param fieldAccessor the accessor for the edited value
	 */
	public DoubleTextEditorPanel(final EditorGUI editorInterface,
							  	 final ValueAccessor<InstanceType,Double> fieldAccessor)
	{
		super(editorInterface, fieldAccessor);
	}

	@Override
	public NumberTextField<Double> getDefaultValueTextField()
	{
		return new DoubleTextField();
	}
}
