package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.ExColor4fEditorPanel;
import com.galtetix.probe.util.ExColor4f;

/** A registration for the {@link ExColor4f} object.
 */
public class ExColor4fRegistration extends EditorTypeRegistration<ExColor4f> {

    /**
     * The generic bound already limits type to ExColor4f and its subclasses, so this check only
     * turns away a class passed in through an unchecked cast.
     */
    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends ExColor4f> type, boolean allowSubtypes, TypeRegistry container) {
        return ExColor4f.class.isAssignableFrom(type);
    }

    @Override
    protected <P> ValueEditorPanel<P, ExColor4f> createPanelInternal(Class<? extends ExColor4f> type, ValueAccessor<P, ExColor4f> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new ExColor4fEditorPanel<P>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends ExColor4f> type, boolean allowSubtypes, TypeRegistry container) {
        // Creation needs a concrete class, since newInstance below cannot build an abstract class
        // or an interface.
        if (ExColor4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type. 
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does 
     * not have a default constructor or is otherwise unable to use the default newInstance method. 
     */
    @Override
    protected ExColor4f createNewInstanceInternal(Class<? extends ExColor4f> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Both caught cases are printed and end here, so callers see one unchecked exception and
        // never a null value.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        // ExColor4f types pass here without the concrete test used for creation, because an
        // existing instance is copied rather than built.
        return ExColor4f.class.isAssignableFrom(type);
    }

    @Override
    protected ExColor4f duplicateInstanceInternal(ExColor4f instance, TypeRegistry container) throws UnsupportedOperationException {
        return (ExColor4f) instance.clone();
    }
}
