/*
 * Acts as a catch-all registration that accepts every type for panel creation and shows it with
 * UnboundTypePanel. It never creates or duplicates instances. Its support checks return false for
 * creation and duplication, and the matching operations throw UnsupportedOperationException.
 */
package com.galtetix.editor.registry.primitives;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.UnboundTypePanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

public class DefaultRegistration extends EditorTypeRegistration<Object> {

    private static final DefaultRegistration instance = new DefaultRegistration();

    public static DefaultRegistration getInstance() {
        return instance;
    }

    protected DefaultRegistration() {
    }

    /*
     * CHECKSTYLE:OFF
     */

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends Object> type,
            boolean allowSubtypes, TypeRegistry container) {
        // Returns true for every type, including null, so this registration can back any value for
        // which a panel is requested.
        return true;
    }

    @Override
    protected <P> ValueEditorPanel<P, Object> createPanelInternal(
            Class<? extends Object> type, ValueAccessor<P, Object> valueAccessor,
            EditorGUI editorInterface, boolean allowSubtypes,
            TypeRegistry registry) {
        // The type and registry are ignored; every value gets the same UnboundTypePanel over its
        // accessor.
        return new UnboundTypePanel(editorInterface, valueAccessor);
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Object> type,
            boolean allowSubtypes, TypeRegistry container) {
        // Always false, which matches createNewInstanceInternal throwing for every type.
        return false;
    }

    @Override
    protected Object createNewInstanceInternal(Class<? extends Object> type,
            boolean allowSubtypes, TypeRegistry container) {
        // Only reachable if a caller ignores supportsCreationInternal.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsDuplicationInternal(
            Class<? extends Object> type, TypeRegistry container) {
        // Always false, paired with duplicateInstanceInternal, which throws for every instance.
        return false;
    }

    @Override
    protected Object duplicateInstanceInternal(Object instance,
            TypeRegistry container) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /*
     * CHECKSTYLE:ON
     */

}
