package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define an alternative name for a field, such as a name with special characters.
 *  
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorFieldName {
	/**
	 * An empty value counts as unset. Field lookups then use the field's own name.
	 */
	public String value();
}
