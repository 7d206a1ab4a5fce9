/*
 * Annotation kept at runtime on a class, giving the display name for that type.
 */
package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the name for a type.
 *  
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorTypeName {
	/**
	 * EditorAnnotations.getTypeName treats an empty value as no name and returns null, not the
	 * class's own name.
	 */
	public String 	value();
}
