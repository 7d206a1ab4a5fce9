/*
 * Registers ExTransform with the editor for panels, creation and duplication, and only the exact
 * ExTransform class is accepted, not subclasses. New values come from the no-argument constructor,
 * copies come from clone, and editing uses ExTransformEditorPanel.
 */
package com.galtetix.probe.editor.registry;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.ExTransformEditorPanel;
import com.galtetix.probe.util.ExTransform;

public class ExTransformRegistration extends EditorTypeRegistration<ExTransform>
{

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends ExTransform> type, boolean allowSubtypes,
            TypeRegistry container)
    {
        // equals is used rather than isAssignableFrom, so subclasses are rejected whatever
        // allowSubtypes says.
        return ExTransform.class.equals(type);
    }

    @Override
    protected <P> ValueEditorPanel<P, ExTransform> createPanelInternal(Class<? extends ExTransform> type,
            ValueAccessor<P, ExTransform> valueAccessor, EditorGUI editor, boolean allowSubtypes,
            TypeRegistry container)
    {
        return new ExTransformEditorPanel<P>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends ExTransform> type, boolean allowSubtypes,
            TypeRegistry container)
    {
        return ExTransform.class.equals(type);
    }

    @Override
    protected ExTransform createNewInstanceInternal(Class<? extends ExTransform> type, boolean allowSubtypes,
            TypeRegistry container)
    {
        // type and allowSubtypes are unused, and the result is always a plain ExTransform.
        return new ExTransform();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        return ExTransform.class.equals(type);
    }

    @Override
    protected ExTransform duplicateInstanceInternal(ExTransform instance, TypeRegistry container)
            throws UnsupportedOperationException
    {
        // ExTransform's clone throws no checked exception, so unlike the definition registration
        // no wrapping is needed.
        return instance.clone();
    }
}
