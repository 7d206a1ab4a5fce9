/*
 * Registers Character as an editable value. New values start as the character with code 0, and
 * copies share the same object because Character is immutable. Editing goes through a text-based
 * CharacterTextEditorPanel. Every support check compares against Character.class exactly.
 */
package com.galtetix.editor.registry.primitives;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.CharacterTextEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public final class CharacterRegistration extends EditorTypeRegistration<Character> {

    private static final CharacterRegistration instance =
            new CharacterRegistration();

    public static CharacterRegistration getInstance() {
        return instance;
    }

    protected CharacterRegistration() {
    }

    /*
     * CHECKSTYLE:OFF
     */

    @Override
    protected Character createNewInstanceInternal(Class<? extends Character> type,
            boolean allowSubtypes, TypeRegistry registry) {
        // The int literal 0 is narrowed to char and boxed, giving the character with code 0 rather
        // than the digit '0'.
        return 0;
    }

    @Override
    protected Character duplicateInstanceInternal(Character instance,
            TypeRegistry registry) throws UnsupportedOperationException {
        // Returning the same reference is a valid copy because a Character cannot change; null
        // passes through unchanged.
        return instance;
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Character> type,
            boolean allowSubtypes, TypeRegistry registry) {
        // The primitive char.class is a different Class object, so it fails this check, as does
        // null; Character is final, so allowSubtypes has no effect.
        return Character.class.equals(type);
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type,
            TypeRegistry registry) {
        return Character.class.equals(type);
    }

    /*
     * CHECKSTYLE:ON
     */

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Character> type,
            boolean allowSubtypes, TypeRegistry container) {
        return Character.class.equals(type);
    }

    @Override
    protected <E> ValueEditorPanel<E, Character> createPanelInternal(
            Class<? extends Character> type, ValueAccessor<E, Character> valueAccessor,
            EditorGUI editorInterface, boolean allowSubtypes, TypeRegistry registry) {
        // Builds the panel over the given accessor; the type argument is not needed because only
        // Character reaches here.
        return new CharacterTextEditorPanel<>(editorInterface,
                valueAccessor);
    }

}
