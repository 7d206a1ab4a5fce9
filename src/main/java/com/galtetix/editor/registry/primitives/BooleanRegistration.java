/*
 * Registers Boolean as an editable value. New values start as false, and copies share the same
 * object because Boolean is immutable. Editing goes through BooleanEditorPanel. Every support
 * check compares against Boolean.class exactly.
 */
package com.galtetix.editor.registry.primitives;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.BooleanEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public final class BooleanRegistration extends EditorTypeRegistration<Boolean> {

    private static final BooleanRegistration instance = new BooleanRegistration();

    public static BooleanRegistration getInstance() {
        return instance;
    }

    protected BooleanRegistration() {
    }

    /*
     * CHECKSTYLE:OFF
     */

    @Override
    protected Boolean createNewInstanceInternal(
            Class<? extends Boolean> type, boolean allowSubtypes, TypeRegistry registry) {
        // The literal false is autoboxed to a Boolean.
        return false;
    }

    @Override
    protected Boolean duplicateInstanceInternal(Boolean instance,
            TypeRegistry registry) throws UnsupportedOperationException {
        // Sharing the reference is enough because a Boolean cannot change; a null instance comes
        // back as null.
        return instance;
    }

    @Override
    protected boolean supportsCreationInternal(
            Class<? extends Boolean> type, boolean allowSubtypes, TypeRegistry registry) {
        // An exact class comparison, so the primitive boolean.class and null are rejected;
        // allowSubtypes makes no difference because Boolean is final.
        return Boolean.class.equals(type);
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type,
            TypeRegistry registry) {
        return Boolean.class.equals(type);
    }

    /*
     * CHECKSTYLE:ON
     */

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Boolean> type,
            boolean allowSubtypes, TypeRegistry container) {
        // Matches the same single type as creation and duplication, so every Boolean slot gets a
        // BooleanEditorPanel.
        return Boolean.class.equals(type);
    }

    @Override
    protected <P> ValueEditorPanel<P, Boolean> createPanelInternal(
            Class<? extends Boolean> type, ValueAccessor<P, Boolean> valueAccessor,
            EditorGUI editorInterface, boolean allowSubtypes,
            TypeRegistry registry) {
        return new BooleanEditorPanel<>(editorInterface, valueAccessor);
    }

}
