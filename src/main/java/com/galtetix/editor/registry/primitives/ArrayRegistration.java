/*
 * Creates, deep-copies, labels and edits arrays of any component type. New arrays start empty, and
 * a copy is rebuilt element by element by handing each element back to the TypeRegistry. Because
 * copying delegates elements that way, duplication is offered only when the registry can also
 * duplicate the component type. Display text names only the component type, and a single shared
 * instance is exposed through getInstance.
 */
package com.galtetix.editor.registry.primitives;

import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ArrayEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.lang.reflect.Array;

public class ArrayRegistration extends EditorTypeRegistration<Object> {
    /**
     * Prefix of the label built by componentTypeToString, giving for example "array[String]".
     */
    private static final String INSTANCETOSTRING_ARRAY_NAME = "array"; //$NON-NLS-1$

    /**
     * Created eagerly when the class loads; the constructor is protected, so subclasses can still
     * be made.
     */
    private static final ArrayRegistration instance = new ArrayRegistration();

    public static ArrayRegistration getInstance() {
        return instance;
    }

    protected ArrayRegistration() {
    }

    @Override
    protected Object createNewInstanceInternal(Class<? extends Object> type,
            boolean allowSubtypes, TypeRegistry registry) {
        // Returns a zero-length array of the requested component type, so String[].class yields an
        // empty String[]. A non-array type would give a null component type and make
        // Array.newInstance throw; supportsCreationInternal admits only array types.
        return Array.newInstance(type.getComponentType(), 0);
    }

    @Override
    protected Object duplicateInstanceInternal(Object instance,
            TypeRegistry registry) throws UnsupportedOperationException {
        if (instance == null)
            return null;
        int len = Array.getLength(instance);
        // The copy uses the runtime component type of the instance rather than a declared type, so
        // an Integer[] held as Object[] is copied as an Integer[].
        Object copy = Array.newInstance(instance.getClass()
                .getComponentType(), len);
        for (int x = 0; x < len; x++) {
            // Each element goes through the registry instead of being copied by reference, so
            // nested arrays are copied recursively; for primitive arrays Array.get boxes each
            // value and Array.set unboxes whatever the registry returns.
            Array.set(copy, x, registry.duplicateInstance(Array.get(instance, x)));
        }
        return copy;
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends Object> type,
            boolean allowSubtypes, TypeRegistry registry) {
        if ((type != null) && type.isArray())
            return true;
        return false;
    }

    @Override
    protected boolean supportsDuplicationInternal(
            Class<? extends Object> type, TypeRegistry registry) {
        // Requires registry support for the component type because duplicateInstanceInternal
        // duplicates every element through the registry.
        if ((type != null) && type.isArray() &&
                registry.supportsDuplication(type.getComponentType())) {
            return true;
        }
        return false;
    }

    @Override
    public String instanceToString(Object instance, TypeRegistry registry) {
        // Expects a non-null array instance, since the label is built from its runtime component
        // type.
        return componentTypeToString(instance.getClass().getComponentType(), registry);
    }

    /**
     * For String[] this builds "array[String]", and for int[][] it builds "array[...]".
     */
    public static String componentTypeToString(
            Class<? extends Object> type, TypeRegistry registry) {
        StringBuilder builder = new StringBuilder();
        builder.append(INSTANCETOSTRING_ARRAY_NAME);
        builder.append('[');
        // nested arrays are abbreviated
        builder.append(type.isArray() ? "..." //$NON-NLS-1$
                : type.getSimpleName());
        builder.append(']');
        return builder.toString();
    }

    @Override
    protected boolean supportsPanelCreationInternal(
            Class<? extends Object> type, boolean allowSubtypes,
            TypeRegistry container) {

        if ((type != null) && type.isArray())
            return true;

        return false;
    }

    @Override
    protected <P> ValueEditorPanel<P, Object> createPanelInternal(
            Class<? extends Object> type, ValueAccessor<P, Object> valueAccessor,
            EditorGUI editorInterface, boolean allowSubtypes,
            TypeRegistry registry) {
        return new ArrayEditorPanel(editorInterface, valueAccessor);
    }

}
