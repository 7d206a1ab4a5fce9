/*
 * Registers javax.vecmath Tuple3d with the editor so such values can be edited, created and
 * copied. Panel support is unconditional and always yields a VectorEditorPanel. Instantiation uses
 * reflection on a no-argument constructor, and duplication uses the tuple's clone. Both creation
 * and duplication require the class to be a Tuple3d and to pass
 * EditorRegistryUtil.classIsConcrete.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple3d;

public class Tuple3dRegistration extends EditorTypeRegistration<Tuple3d>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple3d> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Returns true for any Tuple3d type, abstract or not, whatever allowSubtypes says.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple3d> createPanelInternal(Class<? extends Tuple3d> type, ValueAccessor<P, Tuple3d> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple3d> type, boolean allowSubtypes, TypeRegistry container)
    {
        // With a correctly typed argument the assignability half always holds, so the answer turns
        // on the concreteness check.
        if (Tuple3d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3d createNewInstanceInternal(Class<? extends Tuple3d> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Calls the public no-argument constructor, and exceptions that constructor throws are
            // not caught here.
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
        // Only reached after InstantiationException or IllegalAccessException, which are logged to
        // stderr but not attached to this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        if (Tuple3d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3d duplicateInstanceInternal(Tuple3d instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The copy is made by the tuple's own clone and keeps its runtime class.
        return (Tuple3d) instance.clone();
    }
}
