/*
 * Registers enum types as editable values. A new value is the first declared constant, and a copy
 * is the same constant, since each constant has a single instance. Creation and duplication
 * require at least one constant. Panel creation accepts any enum class, and editing goes through
 * EnumEditorPanel.
 */
package com.galtetix.editor.registry.primitives;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.EnumEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public class EnumRegistration extends EditorTypeRegistration<Enum<?>> {

    private static final EnumRegistration instance = new EnumRegistration();

    public static EnumRegistration getInstance() {
        return instance;
    }

    protected EnumRegistration() {
    }

    /*
     * CHECKSTYLE:OFF
     */

    @Override
    protected Enum<?> createNewInstanceInternal(Class<? extends Enum<?>> type,
            boolean allowSubtypes, TypeRegistry registry) {
        // For an enum declared as LOW, HIGH this yields LOW. An enum with no constants would make
        // the index out of bounds, which supportsCreationInternal rules out.
        return type.getEnumConstants()[0];
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Enum<?>> type,
            boolean allowSubtypes, TypeRegistry registry) {
        // A null type throws here. A constant declared with its own class body has an anonymous
        // class for which isEnum is false, so that class is not accepted.
        if (type.isEnum() && type.getEnumConstants().length > 0)
            return true;
        return false;
    }

    @Override
    protected Enum<?> duplicateInstanceInternal(Enum<?> instance,
            TypeRegistry registry) throws UnsupportedOperationException {
        // Each enum constant exists only once, so returning the same reference is the copy.
        return instance;
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type,
            TypeRegistry registry) {
        // Uses the same rule as creation, requiring at least one constant, even though copying
        // never reads the constants.
        if (type.isEnum() && type.getEnumConstants().length > 0)
            return true;
        return false;
    }

    /*
     * CHECKSTYLE:ON
     */

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Enum<?>> type,
            boolean allowSubtypes, TypeRegistry container) {
        // Unlike creation, this accepts an enum with no constants, so a panel can exist for a type
        // that cannot produce a new value.
        return type.isEnum();
    }

    @Override
    protected <P> ValueEditorPanel<P, Enum<?>> createPanelInternal(
            Class<? extends Enum<?>> type,
            ValueAccessor<P, Enum<?>> valueAccessor, EditorGUI editorInterface,
            boolean allowSubtypes, TypeRegistry registry) {
        return new EnumEditorPanel(editorInterface, valueAccessor);
    }

}
