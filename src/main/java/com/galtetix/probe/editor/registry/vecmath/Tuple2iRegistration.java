/*
 * Lets the editor handle javax.vecmath Tuple2i values. Any such type gets a VectorEditorPanel,
 * while concrete ones can also be built by reflection through a no-argument constructor and copied
 * through clone. Creation and duplication are gated by the same assignability and concreteness
 * test, so a class passes both or neither.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple2i;

public class Tuple2iRegistration extends EditorTypeRegistration<Tuple2i>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple2i> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Ignores type and allowSubtypes, so abstract tuple classes that the creation check turns
        // down still get a panel.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple2i> createPanelInternal(Class<? extends Tuple2i> type, ValueAccessor<P, Tuple2i> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple2i> type, boolean allowSubtypes, TypeRegistry container)
    {
        if (Tuple2i.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple2i createNewInstanceInternal(Class<? extends Tuple2i> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Runs the public no-argument constructor, and anything that constructor throws passes
            // through uncaught here.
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
        // Reached only after a caught reflection failure, such as an abstract class or a
        // constructor that cannot be accessed. The exception thrown carries no message or cause.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        if (Tuple2i.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple2i duplicateInstanceInternal(Tuple2i instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The vecmath clone returns Object, hence the cast, and the copy keeps the instance's
        // runtime class.
        return (Tuple2i) instance.clone();
    }
}
