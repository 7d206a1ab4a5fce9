/*
 * Text-field editor for IDString values; all editing behavior comes from ValueTextEditorPanel, and
 * this class only picks the field type.
 */
package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.fields.ValueTextField;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.fields.IDStringTextField;
import com.galtetix.util.IDString;

public class IDStringEditorPanel<InstanceType> extends ValueTextEditorPanel<InstanceType, IDString> {
	
	
	public IDStringEditorPanel(EditorGUI editor, ValueAccessor<InstanceType,IDString> valueAccessor) {
		super(editor, valueAccessor);
	}

	@Override
	public ValueTextField<IDString> getDefaultValueTextField() {
		// Called from the superclass constructor, so it must not depend on this subclass's own
		// fields.
		return new IDStringTextField();
	}

	
}
