package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Matrix4d;

/** A registration for the essential vector math classes.
 */
public class Matrix4dRegistration extends EditorTypeRegistration<Matrix4d> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Matrix4d> type, boolean allowSubtypes, TypeRegistry container) {
        // Always true: the Class bound already limits type to Matrix4d, and editing an existing
        // value needs no constructible class.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Matrix4d> createPanelInternal(Class<? extends Matrix4d> type, ValueAccessor<P, Matrix4d> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Matrix4d> type, boolean allowSubtypes, TypeRegistry container) {
        if (Matrix4d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Matrix4d createNewInstanceInternal(Class<? extends Matrix4d> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // Calls the public no-argument constructor; for Matrix4d that gives a 4x4 zero matrix,
            // not the identity.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflective failure ends here as an unchecked exception, so a null instance is never
        // returned.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        if (Matrix4d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    @Override
    protected Matrix4d duplicateInstanceInternal(Matrix4d instance, TypeRegistry container) throws UnsupportedOperationException {
        // The cast is needed because clone returns Object; the copy holds its own sixteen values,
        // independent of the original.
        return (Matrix4d) instance.clone();
    }
}
