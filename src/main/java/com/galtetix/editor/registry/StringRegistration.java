/*
 * Registers plain String values with the editor: the base class null-checks and wraps the type,
 * these checks accept exactly String, panels are StringEditorPanel instances, and new values start
 * as the empty string.
 */
package com.galtetix.editor.registry;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.StringEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public class StringRegistration extends EditorTypeRegistration<String>{
	
	@Override
	protected boolean supportsPanelCreationInternal(Class<? extends String> type, boolean forArray, TypeRegistry container) {
		return String.class.equals(type);
	}

	@Override
	protected <P> ValueEditorPanel<P, String> createPanelInternal(Class<? extends String> type, ValueAccessor<P,String> value, EditorGUI editor, boolean forArray, TypeRegistry container) {
		return new StringEditorPanel<>(editor, value);
	}

	@Override
	protected boolean supportsCreationInternal(Class<? extends String> type, boolean forArray, TypeRegistry container) {
		return String.class.equals(type);
	}

	@Override
	protected String createNewInstanceInternal(Class<? extends String> type, boolean forArray, TypeRegistry container) {
		// The forArray flag is ignored; every new value is an empty string of length zero.
		return new String();
	}


	@Override
	protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
		return String.class.equals(type);
	}

	@Override
	protected String duplicateInstanceInternal(String instance, TypeRegistry container) throws UnsupportedOperationException {
		// Strings are immutable, so returning the same object serves as the copy.
		return instance;
	}


}
