package com.galtetix.editor.registry;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.externalization.ExternalReferenceable;

import java.lang.reflect.Modifier;

/**
 * This class contains several utility methods to provide some handy functionality like ensuring classes are concrete types, testing if a type is valid top-level type etc.
 * 
 *
 */
public class EditorRegistryUtil {

	/**
	 * Only static helpers; the private constructor keeps the class from being instantiated.
	 */
	private EditorRegistryUtil() {}
	
	@SuppressWarnings("unchecked")
	public static <T> T getWrappingInstance(T value){
		// A null value yields null instead of throwing.
		if(value == null){
			return null;
		}
		Class reportedType = value.getClass();
		if(reportedType.isPrimitive()){
			if(reportedType.equals(Integer.TYPE)){
				return (T) new Integer((int)value);
			}
			if(reportedType.equals(Double.TYPE)){
				return (T) new Double((double)value);
			}
			if(reportedType.equals(Float.TYPE)){
				return (T) new Float((float)value);
			}
			if(reportedType.equals(Short.TYPE)){
				return (T) new Short((short)value);
			}
			if(reportedType.equals(Byte.TYPE)){
				return (T) new Byte((byte)value);
			}
			if(reportedType.equals(Character.TYPE)){
				return (T) new Character((char)value);
			}
			if(reportedType.equals(Boolean.TYPE)){
				return (T) new Boolean((boolean)value);
			}
			if(reportedType.equals(Long.TYPE)){
				return (T) new Long((long)value);
			}
			return null;
		} else {
			// Non-primitive values come back as the same instance, not a copy.
			return value;
		}
	}
	
	/**
	 * Maps a primitive class to its wrapper, e.g. int.class gives Integer.class and void.class
	 * gives Void.class. Any other class, arrays included, is returned unchanged, and null gives
	 * null.
	 */
	@SuppressWarnings("rawtypes")
	public static Class getWrappingType(Class<?> type){
		if(type == null){
			return null;
		}
		if(type.isPrimitive()){
			if(type.equals(Integer.TYPE)){
				return Integer.class;
			}
			if(type.equals(Double.TYPE)){
				return Double.class;
			}
			if(type.equals(Float.TYPE)){
				return Float.class;
			}
			if(type.equals(Short.TYPE)){
				return Short.class;
			}
			if(type.equals(Byte.TYPE)){
				return Byte.class;
			}
			if(type.equals(Character.TYPE)){
				return Character.class;
			}
			if(type.equals(Boolean.TYPE)){
				return Boolean.class;
			}
			if(type.equals(Long.TYPE)){
				return Long.class;
			}
			if(type.equals(Void.TYPE)){
				return Void.class;
			}
			return null;
		} else {
			return type;
		}
	}
	
	/**
	 * Test if a class is concrete (it is neither an interface nor and abstract class)
	 * 
	 * @param clazz
	 * @return true if the class is concrete, false if not
	 */
	public static boolean classIsConcrete(Class<?> clazz){
		// clazz must not be null. Primitive and array classes report the abstract modifier, so
		// int.class and String[].class count as not concrete.
		if(clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())){
			return false;
		} else return true;
	}
	
	/**
	 * Test if a given type is a valid top-level type or not. top-level types must have the EditorTopLevelType annotation and implement ExternalReferenceable.
	 * 
	 * @param clazz : The class to be tested
	 * @return true if it is a valid top-level type, false if not
	 */
	public static boolean isTopLevelType(Class<?> clazz){
		// Both conditions are required, so an ExternalReferenceable type without the annotation is
		// rejected, and so is the reverse.
		if(clazz.isAnnotationPresent(EditorTopLevelType.class)){
			if(ExternalReferenceable.class.isAssignableFrom(clazz)){
				return true;
			}
		}
		return false;
	}
	
	public static void verifyTopLevelType(Class<?> clazz) throws TopLevelTypeException.TopLevelTypeNotAnnotatedException, TopLevelTypeException.TopLevelTypeNotExternalReferenceableException{
		// The annotation is checked first, so a type lacking both gets
		// TopLevelTypeNotAnnotatedException. Both exceptions are unchecked.
		if(!clazz.isAnnotationPresent(EditorTopLevelType.class)){
			throw new TopLevelTypeException.TopLevelTypeNotAnnotatedException(clazz);
		} else {
			if(!ExternalReferenceable.class.isAssignableFrom(clazz)){
				throw new TopLevelTypeException.TopLevelTypeNotExternalReferenceableException(clazz);
			}
		}
	}
	
	public static String getTopLevelTypeFileExtension(Class<?> clazz) throws TopLevelTypeException.TopLevelTypeNotAnnotatedException, TopLevelTypeException.TopLevelTypeNotExternalReferenceableException{
		verifyTopLevelType(clazz);
		// The extension is the lowercased simple name, e.g. a class MapLayer gives "maplayer".
		// Classes with the same simple name in different packages get the same extension.
		return clazz.getSimpleName().toLowerCase();
		
	}
}
