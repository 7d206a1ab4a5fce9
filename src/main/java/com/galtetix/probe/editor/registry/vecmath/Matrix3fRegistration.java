package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Matrix3f;

/** A registration for the essential vector math classes.
 */
public class Matrix3fRegistration extends EditorTypeRegistration<Matrix3f> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Matrix3f> type, boolean allowSubtypes, TypeRegistry container) {
        // Accepts every type. The Class bound already restricts it to Matrix3f, and a panel edits
        // an existing value, so no concrete class is needed.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Matrix3f> createPanelInternal(Class<? extends Matrix3f> type, ValueAccessor<P, Matrix3f> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Matrix3f> type, boolean allowSubtypes, TypeRegistry container) {
        // Only concrete classes pass, since type.newInstance below cannot build an abstract class.
        if (Matrix3f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Matrix3f createNewInstanceInternal(Class<? extends Matrix3f> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // A new Matrix3f from the no-argument constructor is all zeros, not the identity.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Either caught failure has been printed by now; only this unchecked exception reaches the
        // caller.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        // Duplication uses the same concrete test as creation, so an abstract declared type is
        // refused here.
        if (Matrix3f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    @Override
    protected Matrix3f duplicateInstanceInternal(Matrix3f instance, TypeRegistry container) throws UnsupportedOperationException {
        return (Matrix3f) instance.clone();
    }
}
