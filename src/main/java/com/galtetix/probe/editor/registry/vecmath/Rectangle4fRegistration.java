package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.Rectangle4fEditorPanel;
import com.galtetix.probe.util.Rectangle4f;

/** A registration for the essential vector math classes.
 */
public class Rectangle4fRegistration extends EditorTypeRegistration<Rectangle4f> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Rectangle4f> type, boolean allowSubtypes, TypeRegistry container) {
        // Always true: the Class bound already restricts type to Rectangle4f, and a panel edits a
        // value it is given rather than building one.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Rectangle4f> createPanelInternal(Class<? extends Rectangle4f> type, ValueAccessor<P, Rectangle4f> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new Rectangle4fEditorPanel<P>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Rectangle4f> type, boolean allowSubtypes, TypeRegistry container) {
        // Creation and duplication share this concrete-class test, so both refuse an abstract
        // declared type.
        if (Rectangle4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Rectangle4f createNewInstanceInternal(Class<? extends Rectangle4f> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // This needs an accessible no-argument constructor; without one, the caught exceptions
            // lead to the throw below.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The method never returns null: it either returns a new instance or throws this unchecked
        // exception.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        if (Rectangle4f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    @Override
    protected Rectangle4f duplicateInstanceInternal(Rectangle4f instance, TypeRegistry container) throws UnsupportedOperationException {
        // The copy is whatever the instance's own clone produces; the cast fixes its static type.
        return (Rectangle4f) instance.clone();
    }
}
