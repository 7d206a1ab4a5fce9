/*
 * Plugs javax.vecmath Tuple3b values into the editor registry. Any Tuple3b type is shown in a
 * VectorEditorPanel built on the caller's ValueAccessor. Only classes that are both Tuple3b and
 * concrete can be instantiated reflectively through their no-argument constructor or duplicated
 * with clone. Both of those checks share one condition, so a class passes both or neither.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple3b;

public class Tuple3bRegistration extends EditorTypeRegistration<Tuple3b>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple3b> type, boolean allowSubtypes, TypeRegistry container)
    {
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple3b> createPanelInternal(Class<? extends Tuple3b> type, ValueAccessor<P, Tuple3b> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        // The type and flags are not forwarded, so every Tuple3b subtype gets the same panel kind.
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple3b> type, boolean allowSubtypes, TypeRegistry container)
    {
        if (Tuple3b.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3b createNewInstanceInternal(Class<? extends Tuple3b> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Any exception thrown inside the constructor passes straight through, since only the
            // two reflection exceptions are caught below.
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
        // Reached only if newInstance failed, for example on an abstract class or a hidden
        // constructor. The stack trace has already been printed.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        // This parameter is Class<?>, unlike in the creation check, so the assignability test here
        // does reject unrelated types.
        if (Tuple3b.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3b duplicateInstanceInternal(Tuple3b instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The cast is needed because vecmath clone is declared to return Object.
        return (Tuple3b) instance.clone();
    }
}
