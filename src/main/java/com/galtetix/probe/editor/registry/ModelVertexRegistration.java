/*
 * Tells the editor how to handle ModelVertex values in the same way as the triangle registration:
 * all support checks say yes, editing uses a generic ObjectEditorPanel, creation calls the
 * no-argument constructor and duplication calls clone. GameEditorTypeRegistry attaches it to
 * ModelVertex.
 */
package com.galtetix.probe.editor.registry;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ObjectEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.content.res.models.data.ModelVertex;

public class ModelVertexRegistration extends EditorTypeRegistration<ModelVertex> {
	public ModelVertexRegistration() { }

	@Override
	protected boolean supportsPanelCreationInternal(Class<? extends ModelVertex> type, boolean allowSubtypes, TypeRegistry registry) {
		return true;
	}

	@Override
	protected <P> ValueEditorPanel<P, ModelVertex> createPanelInternal(Class<? extends ModelVertex> type,
			ValueAccessor<P, ModelVertex> valueAccessor, EditorGUI editorInterface, boolean allowSubtypes, TypeRegistry registry) {
		// Builds the panel from just the editor interface and value accessor; the type, subtype
		// flag and registry play no part.
		return new ObjectEditorPanel<P, ModelVertex>(editorInterface, valueAccessor);
	}

	@Override
	protected boolean supportsCreationInternal(Class<? extends ModelVertex> type, boolean allowSubtypes, TypeRegistry registry) {
		return true;
	}

	@Override
	protected ModelVertex createNewInstanceInternal(Class<? extends ModelVertex> type, boolean allowSubtypes, TypeRegistry registry) {
		// The requested class is not consulted, so a request for a subclass still yields a plain
		// ModelVertex.
		return new ModelVertex();
	}

	@Override
	protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry registry) {
		// Answers true for every class passed in, whatever it is.
		return true;
	}

	@Override
	protected ModelVertex duplicateInstanceInternal(ModelVertex instance, TypeRegistry registry) throws UnsupportedOperationException {
		// Duplication relies entirely on ModelVertex.clone; passing null throws
		// NullPointerException.
		return instance.clone();
	}
}
