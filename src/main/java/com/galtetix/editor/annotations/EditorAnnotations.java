package com.galtetix.editor.annotations;

import com.galtetix.editor.ui.valueinterface.NewValueAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Utility class that is used to query annotations for editing information. */
public class EditorAnnotations {
	/** Returns true if there is an {@link EditorFieldDisallowTypeSelection} annotation on the given field. */
	public static boolean 	isFieldDisallowedTypeSelection(Field field) {
		return field.isAnnotationPresent(EditorFieldDisallowTypeSelection.class);
	}
	
	/** Returns true if there is an {@link EditorFieldReadOnly} annotation on the given field. */
	public static boolean 	isFieldReadOnly(Field field) {
		if (field == null) {
			return false;
		}

		return field.isAnnotationPresent(EditorFieldReadOnly.class);
	}

	public static boolean	shouldIgnoreField(Field field) {
		// Static fields are always ignored, with or without EditorIgnoreField, since they belong
		// to the class rather than the edited object.
		if (Modifier.isStatic(field.getModifiers())) {
			return true;
		}
		
		return field.isAnnotationPresent(EditorIgnoreField.class);
	}
	
	public static int 		getFieldMinArraySize(Field field) {
		EditorFieldArraySize arraySizeAnn = field.getAnnotation(EditorFieldArraySize.class);

		if (arraySizeAnn == null) {
			// Without the annotation there is no lower bound. A bare annotation still means 1,
			// because the annotation's own min defaults to 1.
			return 0;
		}

		// Negative minimums are clamped, so min = -3 gives 0.
		return Math.max(0, arraySizeAnn.min());
	}
	
	public static int 		getFieldMaxArraySize(Field field) {
		EditorFieldArraySize arraySizeAnn = field.getAnnotation(EditorFieldArraySize.class);

		if (arraySizeAnn == null) {
			// Without the annotation the size is effectively unbounded.
			return Integer.MAX_VALUE;
		}

		// A maximum below 1 is raised to 1, so max = 0 gives 1. Min is not checked against max.
		return Math.max(1, arraySizeAnn.max());
	}

	public static double		getFieldMinNumericValue(Field field) {
		EditorFieldNumericValue nvAnn = field.getAnnotation(EditorFieldNumericValue.class);
		
		if (nvAnn == null) {
			// -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
			return -Double.MAX_VALUE;
		}
		
		// Returned as declared; no clamping or ordering against max.
		return nvAnn.min();
	}
	
	public static double		getFieldMaxNumericValue(Field field) {
		EditorFieldNumericValue nvAnn = field.getAnnotation(EditorFieldNumericValue.class);
		
		if (nvAnn == null) {
			return Double.MAX_VALUE;
		}
		
		return nvAnn.max();
	}

	public static String 	getFieldName(Field field) {
		if (field == null) {
			return null;
		}

		EditorFieldName 	fieldName = field.getAnnotation(EditorFieldName.class);

		if (fieldName == null || fieldName.value() == null || fieldName.value().isEmpty()) {
			// Falls back to the Java field name, so a non-null field never yields null.
			return field.getName();
		}

		return fieldName.value();
	}
	
	public static String 	getTypeName(Class<?> cls) {
		if (cls == null) {
			return null;
		}
		
		EditorTypeName 	typeName = cls.getAnnotation(EditorTypeName.class);

		if (typeName == null || typeName.value() == null || typeName.value().isEmpty()) {
			// Unlike getFieldName, there is no fallback, so callers must supply their own name for
			// null.
			return null;
		}

		return typeName.value();
	}
	
	public static String	getFieldDescription(Field field) {
		if (field == null) {
			return null;
		}

		EditorFieldDescription 	fd = field.getAnnotation(EditorFieldDescription.class);

		if (fd == null || fd.value() == null || fd.value().isEmpty()) {
			return null;
		}

		return fd.value();
	}

	
	public static String	getTypeDescription(Class<?> type) {
		if (type == null) {
			return null;
		}

		EditorTypeDescription	td = type.getAnnotation(EditorTypeDescription.class);

		if (td == null || td.value() == null || td.value().isEmpty()) {
			return null;
		}

		return td.value();
	}
	
	public static String	getFieldToolTip(Field field) {
		if (field == null) {
			return null;
		}

		EditorFieldToolTip 	tt = field.getAnnotation(EditorFieldToolTip.class);

		if (tt == null || tt.value() == null || tt.value().isEmpty()) {
			return null;
		}

		return tt.value();
	}

	
	/** Returns true if there is an {@link EditorFieldDisallowTypeSelection} annotation on the given field accessor. */
	public static boolean 	isFieldDisallowedTypeSelection(NewValueAccessor<?, ?> va) {
		return va.isAnnotationPresent(EditorFieldDisallowTypeSelection.class);
	}
	
	/** Returns true if there is an {@link EditorFieldReadOnly} annotation on the given field accessor. */
	public static boolean 	isFieldReadOnly(NewValueAccessor<?, ?> va) {
		return va.isAnnotationPresent(EditorFieldReadOnly.class);
	}

	public static boolean	shouldIgnoreField(NewValueAccessor<?, ?> va) {
		// Same rules as the Field overload: static members are always ignored.
		if (Modifier.isStatic(va.getModifiers())) {
			return true;
		}
		return va.isAnnotationPresent(EditorIgnoreField.class);
	}
	
	public static int 		getFieldMinArraySize(NewValueAccessor<?, ?> va) {
		EditorFieldArraySize arraySizeAnn = va.getAnnotation(EditorFieldArraySize.class);

		if (arraySizeAnn == null) {
			return 0;
		}

		// Same clamps as the Field overload: negative becomes 0, and max below 1 becomes 1.
		return Math.max(0, arraySizeAnn.min());
	}
	
	public static int 		getFieldMaxArraySize(NewValueAccessor<?, ?> va) {
		EditorFieldArraySize arraySizeAnn = va.getAnnotation(EditorFieldArraySize.class);

		if (arraySizeAnn == null) {
			return Integer.MAX_VALUE;
		}

		return Math.max(1, arraySizeAnn.max());
	}

	public static double		getFieldMinNumericValue(NewValueAccessor<?, ?> va) {
		EditorFieldNumericValue nvAnn = va.getAnnotation(EditorFieldNumericValue.class);
		
		if (nvAnn == null) {
			return -Double.MAX_VALUE;
		}
		
		return nvAnn.min();
	}
	
	public static double		getFieldMaxNumericValue(NewValueAccessor<?, ?> va) {
		EditorFieldNumericValue nvAnn = va.getAnnotation(EditorFieldNumericValue.class);
		
		if (nvAnn == null) {
			return Double.MAX_VALUE;
		}
		
		return nvAnn.max();
	}

	public static String 	getFieldName(NewValueAccessor<?, ?> va) {
		EditorFieldName 	fieldName = va.getAnnotation(EditorFieldName.class);

		if (fieldName == null || fieldName.value() == null || fieldName.value().isEmpty()) {
			// Returns null rather than a field name, since the accessor is not asked for one.
			// Callers need their own fallback.
			return null;
		}

		return fieldName.value();
	}
	
	public static String	getFieldDescription(NewValueAccessor<?, ?> va) {
		EditorFieldDescription 	fd = va.getAnnotation(EditorFieldDescription.class);

		if (fd == null || fd.value() == null || fd.value().isEmpty()) {
			return null;
		}

		return fd.value();
	}
	
	public static String	getFieldToolTip(NewValueAccessor<?, ?> va) {
		EditorFieldToolTip 	tt = va.getAnnotation(EditorFieldToolTip.class);

		if (tt == null || tt.value() == null || tt.value().isEmpty()) {
			return null;
		}

		return tt.value();
	}

	/**
	 * Returns an array of classes that implement {@link com.galtetix.editor.externalization.ExternalReferenceable}.
	 * If any value of the field that has the annotation is ExternalReferenceable, 
	 * then it must be an instance of (or its class must extend) a type in the returned array.
	 * 
	 * @param field The field to check.
	 * @return The allowed types, or null if the field has no {@link EditorExternalReferenceType} annotation.
	 */
	public static Class<?>[]	getExternalReferenceType(Field field) {
		// Null only means the annotation is absent. An empty value array comes back as an empty
		// array. disallowSubtypes is not read here.
		EditorExternalReferenceType rtype = field.getAnnotation(EditorExternalReferenceType.class);
		
		if (rtype != null) {
			return rtype.value();
		}
		
		return null;
	}

}
