package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Matrix3d;

/** A registration for the essential vector math classes.
 */
public class Matrix3dRegistration extends EditorTypeRegistration<Matrix3d> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Matrix3d> type, boolean allowSubtypes, TypeRegistry container) {
        return Matrix3d.class.isAssignableFrom(type);
    }

    /**
     * Every Matrix3d value, whatever its subclass, is edited through the shared VectorEditorPanel.
     */
    @Override
    protected <P> ValueEditorPanel<P, Matrix3d> createPanelInternal(Class<? extends Matrix3d> type, ValueAccessor<P, Matrix3d> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Matrix3d> type, boolean allowSubtypes, TypeRegistry container) {
        if (Matrix3d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Matrix3d createNewInstanceInternal(Class<? extends Matrix3d> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // The Matrix3d no-argument constructor yields an all-zero matrix, not the identity, so
            // a new value starts as zeros.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after a reflective failure has been printed; the method never returns null.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        // Unlike creation, duplication accepts abstract Matrix3d subtypes, because clone works on
        // the concrete instance actually given.
        return Matrix3d.class.isAssignableFrom(type);
    }

    @Override
    protected Matrix3d duplicateInstanceInternal(Matrix3d instance, TypeRegistry container) throws UnsupportedOperationException {
        // clone is declared to return Object, hence the cast; the copy keeps the runtime class of
        // the instance.
        return (Matrix3d) instance.clone();
    }
}
