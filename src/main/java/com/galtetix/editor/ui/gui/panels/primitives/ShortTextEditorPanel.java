/*
 * Gives the shared numeric editor panel a Short-specific text field, so annotated bounds and the
 * range label are applied by NumberTextEditorPanel's constructor.
 */
package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.NumberTextField;
import com.galtetix.editor.ui.gui.fields.ShortTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

/**
 * A {@link ValueTextEditorPanel} for {@link Short}s.
 * @param <InstanceType> The owner of the field.
 */
public class ShortTextEditorPanel<InstanceType> extends NumberTextEditorPanel<InstanceType, Short> {

	public ShortTextEditorPanel(EditorGUI editorInterface, ValueAccessor<InstanceType, Short> fieldAccessor) {
		super(editorInterface, fieldAccessor);
	}

	@Override
	public NumberTextField<Short> getDefaultValueTextField() {
		// Returns a NumberTextField because NumberTextEditorPanel casts textField to that type
		// when it applies the annotated bounds.
		return new ShortTextField();
	}

}
