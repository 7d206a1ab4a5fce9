/*
 * Edits a Character value through the generic text-editor panel, supplying a CharacterTextField as
 * the input widget; all reading, writing and refresh behaviour comes from ValueTextEditorPanel.
 */
package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.CharacterTextField;
import com.galtetix.editor.ui.gui.fields.ValueTextField;
import com.galtetix.editor.ui.gui.panels.ValueTextEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public class CharacterTextEditorPanel<InstanceType> extends ValueTextEditorPanel<InstanceType,Character>
{

	public CharacterTextEditorPanel(final EditorGUI editorInterface,
								  final ValueAccessor<InstanceType,Character> valueAccessor)
	{
		super(editorInterface, valueAccessor);
	}

	@Override
	public ValueTextField<Character> getDefaultValueTextField()
	{
		// A new field on each call.
		return new CharacterTextField();
	}
}
