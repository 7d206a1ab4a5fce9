/*
 * Wires javax.vecmath Tuple3f into the editor's type registry. Every Tuple3f type is edited with a
 * VectorEditorPanel around the supplied accessor. Concrete Tuple3f classes can also be
 * instantiated by reflection on their no-argument constructor and copied with clone. The creation
 * and duplication checks use the same test, so the two capabilities always match.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple3f;

public class Tuple3fRegistration extends EditorTypeRegistration<Tuple3f>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple3f> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Accepts every type, so a panel is offered even for abstract classes that cannot be
        // created below.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple3f> createPanelInternal(Class<? extends Tuple3f> type, ValueAccessor<P, Tuple3f> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        // The type and allowSubtypes are not used, so all subtypes share one panel kind.
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple3f> type, boolean allowSubtypes, TypeRegistry container)
    {
        if (Tuple3f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3f createNewInstanceInternal(Class<? extends Tuple3f> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Uses the public no-argument constructor, and exceptions from the constructor body
            // propagate unchanged.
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
        // Falls through to here only after a caught reflection failure, such as an abstract class.
        // The stack trace is printed, but the cause is not kept.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        if (Tuple3f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple3f duplicateInstanceInternal(Tuple3f instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // vecmath clone returns Object, hence the cast.
        return (Tuple3f) instance.clone();
    }
}
