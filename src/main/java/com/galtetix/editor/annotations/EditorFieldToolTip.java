package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the tool tip for a specific field. This should contain a more detailed explanation for the field.
 *  
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorFieldToolTip {
	/**
	 * An empty value counts as no tool tip, and the lookup returns null.
	 */
	public String value();
}
