package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.FloatTextField;
import com.galtetix.editor.ui.gui.fields.NumberTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

/**
 * Number editor for Float values. Parsing comes from FloatTextField, and the shared behaviour from
 * NumberTextEditorPanel.
 */
public class FloatTextEditorPanel<InstanceType> extends NumberTextEditorPanel<InstanceType,Float>
{

	/**
	 * FloatTextEditorPanel builder.
	 * 
	 * @param editorInterface the editor GUI we're contributing to
	 * @param fieldAccessor the accessor for the edited value
	 */
	public FloatTextEditorPanel(final EditorGUI editorInterface,
							final ValueAccessor<InstanceType,Float> fieldAccessor)
	{
		super(editorInterface, fieldAccessor);
	}

	@Override
	public NumberTextField<Float> getDefaultValueTextField()
	{
		return new FloatTextField();
	}
}
