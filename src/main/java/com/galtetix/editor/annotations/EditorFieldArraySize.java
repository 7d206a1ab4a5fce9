package com.galtetix.editor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the minimum and maximum size of an array typed field.
 *  
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorFieldArraySize {
	/**
	 * The minimum size that the array must be or up to.
	 */
	public int	min() default 1;
	/**
	 * The maximum size that the array can be or down to.
	 */
	public int	max() default Integer.MAX_VALUE;
}
