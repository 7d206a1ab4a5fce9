/*
 * Makes javax.vecmath Tuple3i values editable, creatable and copyable in the editor. Panels are
 * always VectorEditorPanel instances over the caller's ValueAccessor. New values come from a
 * reflective call to the no-argument constructor, and copies come from clone. Both operations are
 * limited to concrete Tuple3i classes by the same check.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple3i;

public class Tuple3iRegistration extends EditorTypeRegistration<Tuple3i>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple3i> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Unconditional, so neither the type's concreteness nor allowSubtypes affects panel
        // support.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple3i> createPanelInternal(Class<? extends Tuple3i> type, ValueAccessor<P, Tuple3i> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple3i> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Both conditions must hold, and for a well-typed argument only the concreteness check can
        // fail.
        if (Tuple3i.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3i createNewInstanceInternal(Class<? extends Tuple3i> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Invokes the public no-argument constructor, and any exception that constructor
            // throws is not caught by these handlers.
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
        // Reached only after a caught reflection failure, such as an abstract class or an
        // inaccessible constructor. The original exception is printed, not chained.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        if (Tuple3i.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3i duplicateInstanceInternal(Tuple3i instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The cast is needed because clone is declared as returning Object, and the copy keeps the
        // instance's runtime class.
        return (Tuple3i) instance.clone();
    }
}
