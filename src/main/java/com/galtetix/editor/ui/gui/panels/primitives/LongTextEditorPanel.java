/*
 * Gives the shared numeric editor panel a Long-specific text field, while the bounds and range
 * label come from NumberTextEditorPanel's constructor.
 */
package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.LongTextField;
import com.galtetix.editor.ui.gui.fields.NumberTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

/**
 * A {@link ValueTextEditorPanel} for {@link Long}s.
 * @param <InstanceType> The owner of the field.
 */
public class LongTextEditorPanel<InstanceType> extends NumberTextEditorPanel<InstanceType, Long> {

	public LongTextEditorPanel(EditorGUI editorInterface, ValueAccessor<InstanceType, Long> fieldAccessor) {
		super(editorInterface, fieldAccessor);
	}

	@Override
	public NumberTextField<Long> getDefaultValueTextField() {
		// The return type is NumberTextField, which is the type NumberTextEditorPanel casts its
		// textField to when it sets the bounds.
		return new LongTextField();
	}

}
