package com.galtetix.editor.annotations;

import com.galtetix.editor.externalization.ExternalReferenceable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sometimes, a field is a "reference type", meaning that every time we find that reference type object in the
 * model, it should be replaced with a reference to its id. This goes especially for {@link ExternalReferenceable}
 * objects. But what {@link ExternalReferenceable} type? Specify it here in the "value" field of the annotation.
 * Then inside the actual field, we may have a null, or any class that extends from one of the given types.
 * <br><br>
 * Important note: It is NOT possible to inherit this annotation from a super class. If you want to specify their
 * external reference types in the super class, you must use normal fields and type checks, use setters to enforce the
 * types, etc. Also you cannot inherit the field, as annotations do not propagate to subclasses.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EditorExternalReferenceType {
	/**
	 * Array specifying the types that this field is allowed to be in. Every value of this field that is
	 * {@link ExternalReferenceable} must be an instance of (or its class must extend) one of the types in the returned
	 * array.
	 */
	public Class<? extends ExternalReferenceable>[] 	value();
	
	/**
	 * Whether or not to disallow subtypes of the classes that are allowed to serialize. By default, it is false.
	 * If false, then if the field refers to an object that does extend {@link ExternalReferenceable}, but does not
	 * explicitly extend that type, it is OK. If true, then unless the value extends explicitly, it is not valid.
	 */
	public boolean										disallowSubtypes() default false;
}
