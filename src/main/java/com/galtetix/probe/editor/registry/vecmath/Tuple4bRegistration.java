/*
 * Registers javax.vecmath Tuple4b with the editor, letting byte tuples be shown in a
 * VectorEditorPanel, created and copied. Panel support accepts any type. Creation and duplication
 * both demand a concrete Tuple4b class, and they then go through reflection on the no-argument
 * constructor and through clone.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple4b;

public class Tuple4bRegistration extends EditorTypeRegistration<Tuple4b>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple4b> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Returns true even for abstract Tuple4b classes that the creation check rejects.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple4b> createPanelInternal(Class<? extends Tuple4b> type, ValueAccessor<P, Tuple4b> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        // Only editor and valueAccessor reach the panel, so the type and flags play no part.
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple4b> type, boolean allowSubtypes, TypeRegistry container)
    {
        if (Tuple4b.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4b createNewInstanceInternal(Class<? extends Tuple4b> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Runs the public no-argument constructor, and any exception from inside it escapes
            // uncaught.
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
        // Only reached after a caught reflection failure, such as an abstract class or a
        // constructor that cannot be accessed. The exception thrown has no message or cause.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        // This parameter is Class<?>, so non-tuple classes are turned away here by the
        // assignability test.
        if (Tuple4b.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4b duplicateInstanceInternal(Tuple4b instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The cast is needed because the vecmath clone returns Object.
        return (Tuple4b) instance.clone();
    }
}
