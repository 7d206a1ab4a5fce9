package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the editor to not show a type selector next to this field. If it is an object type
 * field, you won't be able to initialize the object on it's own if this is used.
 *  
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorFieldDisallowTypeSelection {

}
