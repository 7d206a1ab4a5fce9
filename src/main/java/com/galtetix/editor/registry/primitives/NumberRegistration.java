/*
 * Handles the six boxed numeric wrappers Integer, Long, Short, Byte, Double and Float, plus the
 * abstract Number type. Creation returns a zero of the exact wrapper requested; Number itself is
 * created only when allowSubtypes is set, and then as a Double. Duplication returns the same
 * object. Panel creation covers only the six concrete wrappers, each with its own text panel. The
 * support checks and the create and panel chains test the same types in the same order, so any
 * type added to one must be added to its partner.
 */
package com.galtetix.editor.registry.primitives;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ByteTextEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.DoubleTextEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.FloatTextEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.IntegerTextEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.LongTextEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ShortTextEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public final class NumberRegistration extends EditorTypeRegistration<Number> {

    private static final NumberRegistration instance =
            new NumberRegistration();

    public static NumberRegistration getInstance() {
        return instance;
    }

    protected NumberRegistration() {
    }

    /*
     * CHECKSTYLE:OFF
     */

    @Override
    protected Number createNewInstanceInternal(Class<? extends Number> type,
            boolean allowSubtypes, TypeRegistry registry) {
        // With allowSubtypes, Number.class yields Double 0.0; without it, Number falls through
        // every check to the exception below.
        if (Number.class.equals(type) && allowSubtypes)
            return (double) 0;
        // The casts choose the boxed type, so (int) 0 boxes to Integer and the result's class
        // equals the requested type; without the cast every branch would box to Integer.
        if (Integer.class.equals(type))
            return (int) 0;
        if (Long.class.equals(type))
            return (long) 0;
        if (Short.class.equals(type))
            return (short) 0;
        if (Byte.class.equals(type))
            return (byte) 0;
        if (Double.class.equals(type))
            return (double) 0;
        if (Float.class.equals(type))
            return (float) 0;
        // Reached for the primitive classes such as int.class and for Number types outside the
        // list, the same set for which supportsCreationInternal returns false.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Number duplicateInstanceInternal(Number instance,
            TypeRegistry registry) throws UnsupportedOperationException {
        // The same object is returned, relying on the wrapper types being immutable.
        return instance;
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Number> type,
            boolean allowSubtypes, TypeRegistry registry) {
        if (Number.class.equals(type) && allowSubtypes)
            return true;
        if (Integer.class.equals(type))
            return true;
        if (Long.class.equals(type))
            return true;
        if (Short.class.equals(type))
            return true;
        if (Byte.class.equals(type))
            return true;
        if (Double.class.equals(type))
            return true;
        if (Float.class.equals(type))
            return true;
        return false;
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type,
            TypeRegistry registry) {
        // Number.class is accepted here regardless of subtypes, whereas creation accepts it only
        // when allowSubtypes is true.
        if (Number.class.equals(type))
            return true;
        if (Integer.class.equals(type))
            return true;
        if (Long.class.equals(type))
            return true;
        if (Short.class.equals(type))
            return true;
        if (Byte.class.equals(type))
            return true;
        if (Double.class.equals(type))
            return true;
        if (Float.class.equals(type))
            return true;
        return false;
    }

    /*
     * CHECKSTYLE:ON
     */

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Number> type,
            boolean allowSubtypes, TypeRegistry container) {
        // Number.class is absent, so a slot typed as plain Number gets no panel from this
        // registration, even though creation can supply a Double for it.
        if (Integer.class.equals(type))
            return true;
        if (Long.class.equals(type))
            return true;
        if (Short.class.equals(type))
            return true;
        if (Byte.class.equals(type))
            return true;
        if (Double.class.equals(type))
            return true;
        if (Float.class.equals(type))
            return true;
        return false;
    }

    @Override
    protected <P> ValueEditorPanel<P, Number> createPanelInternal(
            Class<? extends Number> type,
            ValueAccessor<P, Number> valueAccessor, EditorGUI editorInterface,
            boolean allowSubtypes, TypeRegistry registry) {
        // Each branch mirrors a case in supportsPanelCreationInternal; for example, Short.class
        // selects ShortTextEditorPanel.
        if (Integer.class.equals(type))
            return new IntegerTextEditorPanel(editorInterface,
                    valueAccessor);
        if (Long.class.equals(type))
            return new LongTextEditorPanel(editorInterface,
                    valueAccessor);
        if (Short.class.equals(type))
            return new ShortTextEditorPanel(editorInterface,
                    valueAccessor);
        if (Byte.class.equals(type))
            return new ByteTextEditorPanel(editorInterface,
                    valueAccessor);
        if (Double.class.equals(type))
            return new DoubleTextEditorPanel(editorInterface,
                    valueAccessor);
        if (Float.class.equals(type))
            return new FloatTextEditorPanel(editorInterface,
                    valueAccessor);
        // Any type outside the six wrappers, including Number.class, gets null, which
        // supportsPanelCreationInternal already reports by returning false.
        return null;
    }

}
