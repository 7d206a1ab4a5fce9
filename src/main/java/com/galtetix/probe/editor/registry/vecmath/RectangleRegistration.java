package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import java.awt.Rectangle;

/** A registration for the essential vector math classes.
 */
public class RectangleRegistration extends EditorTypeRegistration<Rectangle> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Rectangle> type, boolean allowSubtypes, TypeRegistry container) {
        // Returns true for every type; the bound already limits it to Rectangle, so any subclass
        // is edited with the shared VectorEditorPanel.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Rectangle> createPanelInternal(Class<? extends Rectangle> type, ValueAccessor<P, Rectangle> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Rectangle> type, boolean allowSubtypes, TypeRegistry container) {
        // Only concrete classes are created, because newInstance cannot build an abstract
        // subclass.
        if (Rectangle.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Rectangle createNewInstanceInternal(Class<? extends Rectangle> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // For Rectangle itself, the no-argument constructor gives x, y, width and height all
            // 0.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached after either reflective failure has been printed, so null is never returned.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        if (Rectangle.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    @Override
    protected Rectangle duplicateInstanceInternal(Rectangle instance, TypeRegistry container) throws UnsupportedOperationException {
        // Rectangle.clone returns Object, hence the cast; the four int fields are copied, so edits
        // to the copy leave the original unchanged.
        return (Rectangle) instance.clone();
    }
}
