/*
 * Registers IDString for the editor: panels use IDStringEditorPanel, new values come from the
 * no-argument IDString constructor, and duplication hands back the object it was given.
 */
package com.galtetix.editor.registry;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.IDStringEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.util.IDString;

public class IDStringRegistration extends EditorTypeRegistration<IDString>{
	
	@Override
	protected boolean supportsPanelCreationInternal(Class<? extends IDString> type, boolean forArray, TypeRegistry container) {
		// isAssignableFrom accepts IDString and any subclass of it, unlike the exact-class checks
		// in the String and ExternalReference registrations.
		return IDString.class.isAssignableFrom(type);
	}

	@Override
	protected <P> ValueEditorPanel<P, IDString> createPanelInternal(Class<? extends IDString> type, ValueAccessor<P,IDString> value, EditorGUI editor, boolean forArray, TypeRegistry container) {
		return new IDStringEditorPanel<>(editor, value);
	}

	@Override
	protected boolean supportsCreationInternal(Class<? extends IDString> type, boolean forArray, TypeRegistry container) {
		return IDString.class.isAssignableFrom(type);
	}

	@Override
	protected IDString createNewInstanceInternal(Class<? extends IDString> type, boolean forArray, TypeRegistry container) {
		return new IDString();
	}


	@Override
	protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
		return IDString.class.isAssignableFrom(type);
	}

	@Override
	protected IDString duplicateInstanceInternal(IDString instance, TypeRegistry container) throws UnsupportedOperationException {
		// No copy is made: duplicateInstance returns the very object passed in, so the result and
		// the original are one object.
		return instance;
	}


}
