/*
 * Connects javax.vecmath Tuple4d values to the editor registry. Every Tuple4d type is edited
 * through a VectorEditorPanel. Concrete Tuple4d classes can be created reflectively from a
 * no-argument constructor and duplicated by clone. The support checks for creation and duplication
 * share one condition, so a type supports both or neither.
 */
package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple4d;

public class Tuple4dRegistration extends EditorTypeRegistration<Tuple4d>
{
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple4d> type, boolean allowSubtypes, TypeRegistry container)
    {
        // Ignores type and allowSubtypes, so any Tuple4d type, abstract or not, gets a panel.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple4d> createPanelInternal(Class<? extends Tuple4d> type, ValueAccessor<P, Tuple4d> valueAccessor, EditorGUI editor,
            boolean allowSubtypes, TypeRegistry container)
    {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple4d> type, boolean allowSubtypes, TypeRegistry container)
    {
        // The concreteness test is what rejects abstract Tuple4d classes, because the
        // assignability check always holds for a well-typed argument.
        if (Tuple4d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4d createNewInstanceInternal(Class<? extends Tuple4d> type, boolean allowSubtypes, TypeRegistry container)
    {
        try
        {
            // Exceptions thrown inside the no-argument constructor pass through and are not caught
            // below.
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
        // Reached only after one of the two caught reflection exceptions has been printed. No
        // message or cause is attached.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container)
    {
        if (Tuple4d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type))
            return true;

        return false;
    }

    @Override
    protected Tuple4d duplicateInstanceInternal(Tuple4d instance, TypeRegistry container) throws UnsupportedOperationException
    {
        // The cast is needed because the vecmath clone returns Object, and the copy keeps the
        // instance's runtime class.
        return (Tuple4d) instance.clone();
    }
}
