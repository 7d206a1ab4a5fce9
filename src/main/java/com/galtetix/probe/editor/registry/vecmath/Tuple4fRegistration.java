/*
 * Registers javax.vecmath Tuple4f so the editor can show, create and copy such values. Panels are
 * VectorEditorPanel instances over the given accessor, offered for any type. Creation uses
 * reflection on a public no-argument constructor and duplication uses clone. Both are restricted
 * to concrete Tuple4f classes by the same test.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple4f;

public class Tuple4fRegistration extends EditorTypeRegistration<Tuple4f>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple4f> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Accepts every type without checking it, so abstract classes also get a panel.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple4f> createPanelInternal(Class<? extends Tuple4f> type, ValueAccessor<P, Tuple4f> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple4f> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Both halves must pass, so an abstract Tuple4f class gets a panel but cannot be created.
        if (Tuple4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4f createNewInstanceInternal(Class<? extends Tuple4f> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Anything thrown inside the constructor passes through, because only the reflection
            // exceptions below are caught.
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
        // Reached only after a caught InstantiationException or IllegalAccessException. The stack
        // trace is printed but not chained to this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        if (Tuple4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4f duplicateInstanceInternal(Tuple4f instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The cast is needed because clone is declared to return Object.
        return (Tuple4f) instance.clone();
    }
}
