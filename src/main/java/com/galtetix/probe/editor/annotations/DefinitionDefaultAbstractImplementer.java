package com.galtetix.probe.editor.annotations;

import com.galtetix.probe.content.ContentDefinition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to mark an abstract content definition class to specify
 * a default instantiable type to create.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DefinitionDefaultAbstractImplementer
{
    /**
     * Returns the default implementer for this abstract content definition.
     * This class must be instantiable.
     * @return The default implementer for this type.
     */
    Class<? extends ContentDefinition> value();
}
