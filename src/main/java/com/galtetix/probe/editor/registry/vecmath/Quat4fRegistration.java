package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.Quat4fEditorPanel;

import javax.vecmath.Quat4f;

/** A registration for the essential vector math classes.
 */
public class Quat4fRegistration extends EditorTypeRegistration<Quat4f> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Quat4f> type, boolean allowSubtypes, TypeRegistry container) {
        // Under the generic bound this is always true; it differs only if an unchecked cast hands
        // in some other class.
        return Quat4f.class.isAssignableFrom(type);
    }

    @Override
    protected <P> ValueEditorPanel<P, Quat4f> createPanelInternal(Class<? extends Quat4f> type, ValueAccessor<P, Quat4f> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new Quat4fEditorPanel<P>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Quat4f> type, boolean allowSubtypes, TypeRegistry container) {
        if (Quat4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type. 
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does 
     * not have a default constructor or is otherwise unable to use the default newInstance method. 
     */
    @Override
    protected Quat4f createNewInstanceInternal(Class<? extends Quat4f> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // A Quat4f from the no-argument constructor is (0, 0, 0, 0), not the identity rotation
            // (0, 0, 0, 1), and it is not normalized.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Failures were already printed, so only this unchecked exception reaches the caller.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        // There is no concrete test here, unlike creation; a copy comes from the instance itself,
        // which is always of a concrete class.
        return Quat4f.class.isAssignableFrom(type);
    }

    @Override
    protected Quat4f duplicateInstanceInternal(Quat4f instance, TypeRegistry container) throws UnsupportedOperationException {
        return (Quat4f) instance.clone();
    }
}
