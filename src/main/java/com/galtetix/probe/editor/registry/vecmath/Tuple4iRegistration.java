/*
 * Lets the editor show, create and copy javax.vecmath Tuple4i values. Any Tuple4i type gets a
 * VectorEditorPanel built from the editor and the caller's ValueAccessor. Creation calls a
 * no-argument constructor by reflection, and duplication calls clone. Both are restricted to
 * concrete Tuple4i classes by one shared check.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple4i;

public class Tuple4iRegistration extends EditorTypeRegistration<Tuple4i>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple4i> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Returns true regardless of type or allowSubtypes, so even abstract classes get a panel.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple4i> createPanelInternal(Class<? extends Tuple4i> type, ValueAccessor<P, Tuple4i> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple4i> type, boolean allowSubtypes, TypeRegistry container)
    {
        // For a correctly typed argument the assignability half always holds, so concreteness
        // decides the result.
        if (Tuple4i.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4i createNewInstanceInternal(Class<? extends Tuple4i> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Calls the public no-argument constructor, and exceptions it throws are not caught
            // here.
            return type.newInstance();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // Only reached after a caught reflection failure, such as an abstract class. The exception
        // thrown has no message or cause.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        // Here the parameter is Class<?>, so the assignability test also rejects unrelated types.
        if (Tuple4i.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4i duplicateInstanceInternal(Tuple4i instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The cast is needed because the vecmath clone returns Object.
        return (Tuple4i) instance.clone();
    }
}
