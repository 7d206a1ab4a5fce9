/*
 * Reads editor annotations by reflection: whether a reference field forbids subtypes, and which
 * concrete class stands in for an abstract definition class.
 */
package com.galtetix.probe.editor.annotations;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;

import java.lang.reflect.Field;
import java.util.Set;

public class DefinitionEditorAnnotations
{
    /**
     * Returns false when the field lacks EditorExternalReferenceType, and otherwise returns that
     * annotation's disallowSubtypes flag.
     */
    public static boolean isDefinitionReferenceTypeExplicit(Field f)
    {
        EditorExternalReferenceType t = f.getAnnotation(EditorExternalReferenceType.class);
        if (t != null)
            return t.disallowSubtypes();
        return false;
    }
    
    /**
     * An explicit DefinitionDefaultAbstractImplementer takes precedence. Otherwise the result is
     * the first concrete type the registry matches, or null when it matches none. When several
     * match, the Set's iteration order decides which one is returned.
     */
    public static Class<? extends ContentDefinition> getDefaultAbstractImplementer(Class<? extends ContentDefinition> c)
    {
        DefinitionDefaultAbstractImplementer d = c.getAnnotation(DefinitionDefaultAbstractImplementer.class);
        if (d != null)
            return d.value();
        Set<Class<?>> concrete = GameEditorTypeRegistry.getInstance().getMatchingConcreteTypes(c);
        if (concrete.isEmpty())
            return null;
        return (Class<? extends ContentDefinition>)concrete.iterator().next();
    }
}
