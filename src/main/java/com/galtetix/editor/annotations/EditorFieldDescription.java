package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate a short description for the field, to be displayed next to it in the interface. Does
 * not show up as a tooltip.
 *  
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorFieldDescription {
	/**
	 * EditorAnnotations treats an empty string as no description and returns null.
	 */
	public String value();
}
