package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.ByteTextField;
import com.galtetix.editor.ui.gui.fields.NumberTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

/**
 * Number editor for Byte values. Parsing comes from ByteTextField, and the shared behaviour from
 * NumberTextEditorPanel.
 */
public class ByteTextEditorPanel<InstanceType> extends NumberTextEditorPanel<InstanceType,Byte>
{
	
	/**
	 * ByteTextEditorPanel builder.
	 * 
	 * @param editorInterface the editor GUI we're contributing to
	 * @param fieldAccessor the accessor for the edited value
	 */
	public ByteTextEditorPanel(final EditorGUI editorInterface,
							   final ValueAccessor<InstanceType,Byte> fieldAccessor)
	{
		super(editorInterface, fieldAccessor);
	}

	@Override
	public NumberTextField<Byte> getDefaultValueTextField()
	{
		return new ByteTextField();
	}
}
