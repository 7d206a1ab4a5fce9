package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Matrix4f;

/** A registration for the essential vector math classes.
 */
public class Matrix4fRegistration extends EditorTypeRegistration<Matrix4f> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Matrix4f> type, boolean allowSubtypes, TypeRegistry container) {
        // Returns true for any type; since the parameter is bounded to Matrix4f, no further check
        // is made before building the panel.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Matrix4f> createPanelInternal(Class<? extends Matrix4f> type, ValueAccessor<P, Matrix4f> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Matrix4f> type, boolean allowSubtypes, TypeRegistry container) {
        // The concrete test keeps abstract classes and interfaces away from newInstance, which
        // would fail on them.
        if (Matrix4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /**
     * Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Matrix4f createNewInstanceInternal(Class<? extends Matrix4f> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // The Matrix4f no-argument constructor zeroes all sixteen elements, so the result is
            // not an identity transform.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when one of the two reflective exceptions was caught and printed.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        if (Matrix4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    @Override
    protected Matrix4f duplicateInstanceInternal(Matrix4f instance, TypeRegistry container) throws UnsupportedOperationException {
        // The fields are primitive floats, so the clone shares no state with the original.
        return (Matrix4f) instance.clone();
    }
}
