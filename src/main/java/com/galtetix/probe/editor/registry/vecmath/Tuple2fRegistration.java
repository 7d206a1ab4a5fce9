package com.galtetix.probe.editor.registry.vecmath;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.panels.vecmath.VectorEditorPanel;

import javax.vecmath.Tuple2f;

/** A registration for the essential vector math classes.
 */
public class Tuple2fRegistration extends EditorTypeRegistration<Tuple2f> {

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Tuple2f> type, boolean allowSubtypes, TypeRegistry container) {
        // Always true. The bound already limits type to Tuple2f, and a panel only edits an
        // existing value, so abstract types are accepted.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Tuple2f> createPanelInternal(Class<? extends Tuple2f> type, ValueAccessor<P, Tuple2f> valueAccessor, EditorGUI editor, boolean allowSubtypes, TypeRegistry container) {
        return new VectorEditorPanel<>(editor, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Tuple2f> type, boolean allowSubtypes, TypeRegistry container) {
        // Tuple2f is abstract, so only concrete subclasses such as Point2f or Vector2f are
        // created.
        if (Tuple2f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            return true;
        } else return false;
    }

    /** Gives a new instance of the value needed for the given generic type.
     * Throws an exception if the type is narrower than the actual value, (such as if it's an Object). Should be overidden if the class does
     * not have a default constructor or is otherwise unable to use the default newInstance method.
     */
    @Override
    protected Tuple2f createNewInstanceInternal(Class<? extends Tuple2f> type, boolean allowSubtypes, TypeRegistry container) {
        try {
            // Point2f and Vector2f start at (0, 0) from their no-argument constructors.
            return type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after a caught failure was printed; this method never returns null.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container) {
        if (Tuple2f.class.isAssignableFrom(type) && EditorRegistryUtil.classIsConcrete(type)) {
            // This shares the creation test, so an abstract declared type such as Tuple2f itself
            // cannot be duplicated.
            return true;
        } else return false;
    }

    @Override
    protected Tuple2f duplicateInstanceInternal(Tuple2f instance, TypeRegistry container) throws UnsupportedOperationException {
        // clone returns Object, hence the cast; the copy keeps the instance's runtime class and
        // its own float fields.
        return (Tuple2f) instance.clone();
    }
}
