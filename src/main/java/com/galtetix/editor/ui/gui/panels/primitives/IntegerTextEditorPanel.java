package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.IntegerTextField;
import com.galtetix.editor.ui.gui.fields.NumberTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

/**
 * Number editor for Integer values. Parsing comes from IntegerTextField, and the shared behaviour
 * from NumberTextEditorPanel.
 */
public class IntegerTextEditorPanel<InstanceType> extends NumberTextEditorPanel<InstanceType,Integer>
{
	
	/**
	 * IntegerTextEditorPanel builder.
	 * 
	 * @param editorInterface the editor GUI we're contributing to
	 * @param fieldAccessor the accessor for the edited value
	 */
	public IntegerTextEditorPanel(final EditorGUI editorInterface,
								  final ValueAccessor<InstanceType,Integer> fieldAccessor)
	{
		super(editorInterface, fieldAccessor);
	}

	@Override
	public NumberTextField<Integer> getDefaultValueTextField()
	{
		return new IntegerTextField();
	}
}
