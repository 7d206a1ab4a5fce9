/*
 * Tells the editor how to handle ModelTriangle values: every capability check answers true
 * whatever type and flags it receives, panels are the generic ObjectEditorPanel over the supplied
 * accessor, new values come from the no-argument constructor and copies come from clone.
 * GameEditorTypeRegistry attaches it to ModelTriangle.
 */
package com.galtetix.probe.editor.registry;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ObjectEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.content.res.models.data.ModelTriangle;

public class ModelTriangleRegistration extends EditorTypeRegistration<ModelTriangle> {
	public ModelTriangleRegistration() { }

	@Override
	protected boolean supportsPanelCreationInternal(Class<? extends ModelTriangle> type, boolean allowSubtypes, TypeRegistry registry) {
		return true;
	}

	@Override
	protected <P> ValueEditorPanel<P, ModelTriangle> createPanelInternal(Class<? extends ModelTriangle> type,
			ValueAccessor<P, ModelTriangle> valueAccessor, EditorGUI editorInterface, boolean allowSubtypes, TypeRegistry registry) {
		// The requested type, the subtype flag and the registry are ignored; only the editor
		// interface and accessor reach the panel.
		return new ObjectEditorPanel<P, ModelTriangle>(editorInterface, valueAccessor);
	}

	@Override
	protected boolean supportsCreationInternal(Class<? extends ModelTriangle> type, boolean allowSubtypes, TypeRegistry registry) {
		return true;
	}

	@Override
	protected ModelTriangle createNewInstanceInternal(Class<? extends ModelTriangle> type, boolean allowSubtypes, TypeRegistry registry) {
		// Ignores the requested class, so even when a subclass is asked for, a plain ModelTriangle
		// is returned.
		return new ModelTriangle();
	}

	@Override
	protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry registry) {
		return true;
	}

	@Override
	protected ModelTriangle duplicateInstanceInternal(ModelTriangle instance, TypeRegistry registry) throws UnsupportedOperationException {
		// The copy is whatever ModelTriangle.clone produces; a null instance throws
		// NullPointerException here.
		return instance.clone();
	}
}
