/*
 * Editor panel for an ExTransform that shows two child panels, one for its origin vector and one
 * for its basis matrix, each created through the editor's type registry. Method accessors link
 * each child panel to the transform's public origin and basis fields.
 */
package com.galtetix.probe.editor.ui.gui.panels;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.MethodValueAccessor;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.util.ExTransform;

import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

public class ExTransformEditorPanel<P> extends ValueEditorPanel<P, ExTransform>
{
	public ExTransformEditorPanel(EditorGUI editorInterface, ValueAccessor<P, ExTransform> valueAccessor)
	{
		super(editorInterface, valueAccessor);
		
		MethodValueAccessor<ExTransform, Vector3f> originAccessor;
		MethodValueAccessor<ExTransform, Matrix3f> basisAccessor;
		ValueEditorPanel<ExTransform, Vector3f> originPanel;
		ValueEditorPanel<ExTransform, Matrix3f> basisPanel;
		
		originAccessor = new MethodValueAccessor<ExTransform, Vector3f>(this, Vector3f.class)
		{
			@Override public Vector3f get(ExTransform valueOwner)				{ return valueOwner.origin; }
			// Writes copy into the existing vector with set instead of replacing the field, so the
			// transform keeps the same Vector3f object.
			@Override public void set(ExTransform valueOwner, Vector3f value)	{ valueOwner.origin.set(value); }
		};
		
		basisAccessor = new MethodValueAccessor<ExTransform, Matrix3f>(this, Matrix3f.class)
		{
			@Override public Matrix3f get(ExTransform valueOwner)				{ return valueOwner.basis; }
			// Likewise, the basis values are copied into the existing Matrix3f.
			@Override public void set(ExTransform valueOwner, Matrix3f value)	{ valueOwner.basis.set(value); }
		};
		
		originPanel = editorInterface.getEditor().getTypeRegistry().createPanel(Vector3f.class, originAccessor, editorInterface, false);
		basisPanel = editorInterface.getEditor().getTypeRegistry().createPanel(Matrix3f.class, basisAccessor, editorInterface, false);
		
		// Each child is recorded with this panel, and gridy advances so origin and basis sit on
		// successive rows.
		add(originPanel, constraints); recordChildPanel(originPanel); constraints.gridy++;
		add(basisPanel, constraints); recordChildPanel(basisPanel); constraints.gridy++;
	}
	
	/**
	 * All six structure-change hooks are left empty, so this panel does nothing extra before or
	 * after such messages.
	 */
	@Override protected void structureAlteredExternalPreMessage() {}
	@Override protected void structureAlteredExternalPostMessage() {}
	@Override protected void structureAlteredSelfPreMessage() {}
	@Override protected void structureAlteredSelfPostMessage() {}
	@Override protected void structureAlteredInternalPreMessage() {}
	@Override protected void structureAlteredInternalPostMessage() {}
}
