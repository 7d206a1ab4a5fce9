package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the minimum and maximum value of a numeric field.
 *  
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorFieldNumericValue {
	/**
	 * The lowest that this numeric value can go.
	 */
	public double		min()	default 	-Double.MAX_VALUE;
	/**
	 * The highest that this numeric value can go.
	 */
	public double		max()	default 	Double.MAX_VALUE;
}
