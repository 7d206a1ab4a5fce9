package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple2d;

/** A registration for the essential vector math classes.
 */
public class Tuple2dRegistration extends EditorTypeRegistration<Tuple2d> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple2d> type, boolean allowSubtypes, TypeRegistry container) {
        // Always true. The bound already limits type to Tuple2d, and editing needs no instance to
        // be built, so abstract Tuple2d itself is accepted.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple2d> createPanelInternal(Class<? extends Tuple2d> type, ValueAccessor<P, Tuple2d> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple2d> type, boolean allowSubtypes, TypeRegistry container) {
        // Tuple2d itself is abstract, so only concrete subclasses such as Point2d or Vector2d pass
        // here.
        if (Tuple2d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Tuple2d createNewInstanceInternal(Class<? extends Tuple2d> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // Point2d and Vector2d start at (0, 0) from their no-argument constructors.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Both caught failures are printed and end here, so the caller never receives null.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        if (Tuple2d.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            // This is the same concrete test as creation, so a declared type of Tuple2d itself is
            // refused.
            return true;
        } else return false;
    }

    @Override
    protected Tuple2d duplicateInstanceInternal(Tuple2d instance, TypeRegistry container) throws UnsupportedOperationException {
        // clone keeps the runtime class, so a Point2d copy is still a Point2d; the cast narrows
        // the Object that clone returns.
        return (Tuple2d) instance.clone();
    }
}
