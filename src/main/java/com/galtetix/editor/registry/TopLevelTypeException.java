package com.galtetix.editor.registry;

/**
 * This exception class is typically thrown when an operation that requires a valid top-level type as argument is called with invalid arguments.
 * 
 *
 */
public class TopLevelTypeException extends RuntimeException{
	
	/**
	 * Formatting a Class with %s prints its toString, e.g. "Type class Foo is not a valid
	 * top-level type." for a class Foo.
	 */
	private static final String ERROR_TOPLEVEL_DEFAULT_MESSAGE = "Type %s is not a valid top-level type.";
	
	//The class that was illegally used as top-level type argument
	private final Class<?> type;
	
	/**
	 * This error is thrown when a type is used as top-level but does not have the EditorTopLevelType Annotation
	 *
	 */
	public static class TopLevelTypeNotAnnotatedException extends TopLevelTypeException{
		private static final String ERROR_TOPLEVEL_NOT_ANNOTATED = "Tried to us type %s as top-level but it does not have the @EditorTopLevelType annotation.";
		public TopLevelTypeNotAnnotatedException(Class<?> type) {
			super(type, String.format(ERROR_TOPLEVEL_NOT_ANNOTATED, type));
		}
	}

	/**
	 * This error is thrown when a type is used as top-level but does not implement the ExternalReferenceable interface
	 *
	 */
	public static class TopLevelTypeNotExternalReferenceableException extends TopLevelTypeException{
		private static final String ERROR_TOPLEVEL_NOT_EXTERNAL_REFERENCEABLE = "Tried to us type %s as top-level but it does not implement the ExternalReferenceable interface.";
		public TopLevelTypeNotExternalReferenceableException(Class<?> type) {
			super(type, String.format(ERROR_TOPLEVEL_NOT_EXTERNAL_REFERENCEABLE, type));
		}
	}
	
	/**
	 * This error is thrown when a type is used as top-level but its extension has been used by another type
	 *
	 */
	public static class TopLevelTypeFileNameTakenException extends TopLevelTypeException{
		private static final String ERROR_TOPLEVEL_FILE_TAKEN = "Tried to us type %s as top-level  with file extension %s but that extension has already been used by %s.";
		public TopLevelTypeFileNameTakenException(Class<?> type, String filename, Class<?> identifiedType) {
			// filename is the extension in dispute, and identifiedType is the type that already
			// holds it.
			super(type, String.format(ERROR_TOPLEVEL_FILE_TAKEN, type, filename, identifiedType));
		}
	}
	
	/**
	 * This error is thrown when a type is used as top-level with a file extension that does not match its own
	 *
	 */
	public static class TopLevelTypeIncorrectExtensionException extends TopLevelTypeException{
		private static final String ERROR_TOPLEVEL_FILE_TAKEN = "Tried to use type %s as top-level with file extension %s but its extension should be %s.";
		public TopLevelTypeIncorrectExtensionException(Class<?> type, String falseName, String trueName) {
			// falseName is the extension that was used, and trueName the one the type should have.
			super(type, String.format(ERROR_TOPLEVEL_FILE_TAKEN, type, falseName, trueName));
		}
	}
	
	/**
	 * This error is thrown when a type is used as top-level but has not been registered with the type registry
	 *
	 */
	public static class TopLevelTypeNotRegisteredException extends TopLevelTypeException{
		private static final String ERROR_TOPLEVEL_NOT_REGISTERED = "Tried to use type %s as top-level but it is not registered as such with the current type registry.";
		public TopLevelTypeNotRegisteredException(Class<?> type) {
			super(type, String.format(ERROR_TOPLEVEL_NOT_REGISTERED, type));
		}
	}
	
	/**
	 * Thrown when an extension is not registered; only the extension is known, so the message
	 * carries it and no type.
	 */
	public static class TopLevelTypeExtensionNotRegisteredException extends TopLevelTypeException{
		private static final String ERROR_TOPLEVEL_NOT_REGISTERED = "Tried to use extension %s for top-level but it is not registered with the current type registry.";
		public TopLevelTypeExtensionNotRegisteredException(String extension) {
			// There is no type for a bare extension, so getType returns null for this exception.
			super(null, String.format(ERROR_TOPLEVEL_NOT_REGISTERED, extension));
		}
	}
	
	/**
	 * Uses the default message and no cause.
	 */
	public TopLevelTypeException(Class<?> type){
		this(type, String.format(ERROR_TOPLEVEL_DEFAULT_MESSAGE, type), null);
	}
	
	public TopLevelTypeException(Class<?> type, Exception e){
		this(type, String.format(ERROR_TOPLEVEL_DEFAULT_MESSAGE, type), e);
	}
	
	public TopLevelTypeException(Class<?> type, String todo){
		this(type, todo, null);
	}
	
	public TopLevelTypeException(Class<?> type, String todo, Exception e){
		super(todo, e);
		this.type = type;
	}

	/**
	 * May be null, as for TopLevelTypeExtensionNotRegisteredException.
	 */
	public Class<?> getType() {
		return type;
	}

}
