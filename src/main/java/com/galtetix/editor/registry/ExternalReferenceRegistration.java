/*
 * Lets the editor registry handle ExternalReference values. The base class null-checks and wraps
 * the requested type, then these overrides accept it only when it is exactly ExternalReference.
 * Panels are ExternalReferenceEditorPanel instances, new values start with no target class, and
 * copies are made by cloning.
 */
package com.galtetix.editor.registry;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ExternalReferenceEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public class ExternalReferenceRegistration extends EditorTypeRegistration<ExternalReference>{

	@Override
	protected boolean supportsPanelCreationInternal(Class<? extends ExternalReference> type, boolean forArray, TypeRegistry container) {
		// Uses equals rather than isAssignableFrom, so subclasses of ExternalReference are refused
		// here and in the creation and duplication checks below.
		return ExternalReference.class.equals(type);
	}

	@Override
	protected <P> ValueEditorPanel<P, ExternalReference> createPanelInternal(Class<? extends ExternalReference> type, ValueAccessor<P,ExternalReference> value, EditorGUI editor, boolean forArray, TypeRegistry container) {
		return new ExternalReferenceEditorPanel<P>(editor, value);
	}

	@Override
	protected boolean supportsCreationInternal(Class<? extends ExternalReference> type, boolean forArray, TypeRegistry container) {
		return ExternalReference.class.equals(type);
	}

	@Override
	protected ExternalReference createNewInstanceInternal(Class<? extends ExternalReference> type, boolean forArray, TypeRegistry container) {
		// The cast on null selects the constructor taking a class, so the new reference points at
		// no type yet and is given the registry.
		return new ExternalReference<>((Class<ExternalReferenceable>)null, container);
	}

	@Override
	protected boolean supportsDuplicationInternal(Class type, TypeRegistry container) {
		return ExternalReference.class.equals(type);
	}

	@Override
	protected ExternalReference duplicateInstanceInternal(ExternalReference instance, TypeRegistry container) throws UnsupportedOperationException {
		try {
			return (ExternalReference) instance.clone();
		} catch (CloneNotSupportedException e) {
			// The base duplicateInstance catches this and rethrows it wrapped in another
			// UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}
	}

}
