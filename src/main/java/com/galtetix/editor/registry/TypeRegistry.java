/*
 * Maps Java classes to EditorTypeRegistration objects, which tell the editor how to create,
 * duplicate, print and build panels for values of each type. registerType records a class, then
 * recursively registers its direct interfaces and superclasses, filling maps from each type to its
 * direct subtypes and direct concrete subtypes. For top-level types it also keeps a two-way map
 * between type and file extension. Lookups go through getRegistrationForType, which sends arrays,
 * enums and primitives to fixed registrations. Other types search the registered subtypes and then
 * the superclass chain for the first registration that meets the requested capabilities, falling
 * back to a default. Once an editor is attached with setEditor, each change notifies that editor's
 * interface.
 */
package com.galtetix.editor.registry;

import com.galtetix.editor.EditorCore;
import com.galtetix.editor.EditorInterface;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.registry.primitives.ArrayRegistration;
import com.galtetix.editor.registry.primitives.BooleanRegistration;
import com.galtetix.editor.registry.primitives.CharacterRegistration;
import com.galtetix.editor.registry.primitives.DefaultRegistration;
import com.galtetix.editor.registry.primitives.EnumRegistration;
import com.galtetix.editor.registry.primitives.NumberRegistration;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.TypeSelectionEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.NewValueAccessor;
import com.galtetix.editor.ui.valueinterface.NewValueInterface;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.util.ClassSet;
import com.galtetix.util.IDString;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class TypeRegistry
{
	// Error messages
	private static final String ERROR_TYPE_REGISTRY_ALREADY_ASSIGNED = "Type registry already assigned to editor core";
	
	// Type registry structures
	private EditorCore editor;
	/**
	 * Every class registered, either directly or reached as an interface or superclass while
	 * registering another class.
	 */
	private final ClassSet types = new ClassSet();
	/**
	 * The registered types for which EditorRegistryUtil.classIsConcrete held at registration time.
	 */
	private final ClassSet concreteTypes = new ClassSet();
	private final ClassSet topLevelTypes = new ClassSet();
	/**
	 * Holds null for types that were only reached as supertypes or added through the one-argument
	 * registerType; lookups treat a null entry as no match.
	 */
	private final Map<Class<?>, EditorTypeRegistration> factories = new HashMap<>();
	/**
	 * Each registered type gets an entry here when it is registered, so that its registered
	 * subclasses and implementors can add themselves to it.
	 */
	private final Map<Class<?>, ClassSet> directSubtypes = new HashMap<>();
	private final Map<Class<?>, ClassSet> directConcreteSubtypes = new HashMap<>();
	private final Map<Class<?>, String> topLevelTypeFileNames = new HashMap<>();
	/**
	 * The reverse of topLevelTypeFileNames, used to reject a second top-level type that claims an
	 * extension already taken.
	 */
	private final Map<String, Class<?>> fileNameTopLevelTypes = new HashMap<>();
	
	// Registrations for special types
	private final EditorTypeRegistration arrayRegistration = ArrayRegistration.getInstance();
	private final EditorTypeRegistration booleanRegistration = BooleanRegistration.getInstance();
	private final EditorTypeRegistration characterRegistration = CharacterRegistration.getInstance();
	private final EditorTypeRegistration enumRegistration = EnumRegistration.getInstance();
	private final EditorTypeRegistration numberRegistration = NumberRegistration.getInstance();
	/**
	 * Returned by getRegistrationForType when no registration along the searched types meets the
	 * requirements.
	 */
	private final EditorTypeRegistration defaultRegistration = DefaultRegistration.getInstance();

	public TypeRegistry()
	{
		// Built-in types are registered before any editor is attached, so these calls send no
		// change notification.
		this.applyDefaultRegistrations();
	}
	
	public void setEditor(EditorCore editor) throws IllegalStateException
	{
		// Setting the same editor again or clearing it with null is allowed; only replacing one
		// non-null editor with a different one throws.
		if(editor != null && this.editor != null && this.editor != editor)
			throw new IllegalStateException(ERROR_TYPE_REGISTRY_ALREADY_ASSIGNED);
		
		this.editor = editor;
	}

	public EditorCore getEditor(EditorCore editor)
	{
		// Null until setEditor has been called with a non-null editor.
		return this.editor;
	}
	
	/**
	 * Number subclasses are not registered one by one, and lookup climbs the superclass chain
	 * instead. For Integer.class, factories has no entry, the next superclass Number does, so
	 * numberRegistration is used.
	 */
	protected void applyDefaultRegistrations()
	{
		this.registerType(Boolean.class, booleanRegistration);
		this.registerType(Character.class, characterRegistration);
		this.registerType(Number.class, numberRegistration);
		this.registerType(IDString.class, new IDStringRegistration());
		this.registerType(String.class, new StringRegistration());
		this.registerType(ExternalReference.class, new ExternalReferenceRegistration());
	}
	
	public <T> void registerType(Class<T> type, EditorTypeRegistration<T> typeRegistration) throws TopLevelTypeException.TopLevelTypeNotAnnotatedException, TopLevelTypeException.TopLevelTypeNotExternalReferenceableException, TopLevelTypeException.TopLevelTypeFileNameTakenException
	{
		// Primitives, enums and arrays are rejected because getRegistrationForType answers them
		// with fixed registrations before factories is ever consulted.
		if(type == null)
			throw new NullPointerException();
		else if(type.isPrimitive() || type.isEnum() || type.isArray())
			throw new IllegalArgumentException();
		
		// The early return when the type is already present stops the recursion over supertypes
		// and shared interfaces, and means the first registration wins. A type first added as a
		// supertype with a null factory takes the factory of a later registerType call.
		if(!types.add(type)) // If type is already present, all should be well, and return without change.
		{
			if(factories.get(type) == null)
				factories.put(type, typeRegistration);
			return;
		}
		
		// Stored even when typeRegistration is null, so the type takes part in subtype searches
		// without supplying a registration.
		factories.put(type, typeRegistration);
		
		// These entries must exist before the recursive calls below return, since subtypes add
		// themselves to their parents' sets.
		if(!directSubtypes.containsKey(type))
			directSubtypes.put(type, new ClassSet());
		
		if(!directConcreteSubtypes.containsKey(type))
			directConcreteSubtypes.put(type, new ClassSet());
		
		if(EditorRegistryUtil.classIsConcrete(type))
			this.concreteTypes.add(type);
		
		// If the extension is already held by another type, the exception is thrown after the type
		// has been added to types, factories and the subtype maps, but before the top-level maps
		// change.
		if(EditorRegistryUtil.isTopLevelType(type))
		{
			String fileExtension = EditorRegistryUtil.getTopLevelTypeFileExtension(type);
			
			Class<?> existingType = fileNameTopLevelTypes.get(fileExtension);
			if(existingType != null && !type.equals(existingType))
				throw new TopLevelTypeException.TopLevelTypeFileNameTakenException(type, fileExtension, existingType);
			
			topLevelTypes.add(type);
			fileNameTopLevelTypes.put(fileExtension, type);
			topLevelTypeFileNames.put(type, fileExtension);
		}
		
		// getInterfaces lists only the interfaces this class declares directly; interfaces it
		// inherits are reached when its superclass is registered.
		for(Class<?> interfaceType : type.getInterfaces())
		{
			// The recursive call guarantees the interface has a directSubtypes entry before the
			// add on the next line.
			this.registerType(interfaceType, null);
			directSubtypes.get(interfaceType).add(type);
			if(EditorRegistryUtil.classIsConcrete(type))
				directConcreteSubtypes.get(interfaceType).add(type);
		}
		
		// Object is skipped, so it never collects every class as a subtype; the lookup likewise
		// never tests Object.
		Class<? super T> superType = type.getSuperclass();
		if(superType != null && !superType.equals(Object.class))
		{
			this.registerType(superType, null);
			directSubtypes.get(superType).add(type);
			if(EditorRegistryUtil.classIsConcrete(type))
				directConcreteSubtypes.get(superType).add(type);
		}
		
		// Each recursive call for a newly added supertype also reaches this point, so one
		// registration can send several notifications.
		if(this.editor != null)
			this.editor.getEditorInterface().typeRegistryChanged(this);
	}
	
	public <T> void registerType(Class<T> type) throws TopLevelTypeException.TopLevelTypeNotAnnotatedException, TopLevelTypeException.TopLevelTypeNotExternalReferenceableException, TopLevelTypeException.TopLevelTypeFileNameTakenException
	{
		// A null registration here is replaced by the first later two-argument call for the same
		// type.
		this.registerType(type, null);
	}

	public <T> void unregisterType(Class<T> type)
	{
		types.remove(type);
		directSubtypes.remove(type);
		directConcreteSubtypes.remove(type);
		
		for(Class<?> interfaceType : type.getInterfaces())
		{
			// Relies on each direct interface and non-Object superclass still having an entry; if
			// one has been removed, get returns null and the call throws NullPointerException.
			directSubtypes.get(interfaceType).remove(type);
			if(EditorRegistryUtil.classIsConcrete(type))
				directConcreteSubtypes.get(interfaceType).remove(type);
		}
		
		Class<? super T> superType = type.getSuperclass();
		if(superType != null && !superType.equals(Object.class))
		{
			directSubtypes.get(superType).remove(type);
			if(EditorRegistryUtil.classIsConcrete(type))
				directConcreteSubtypes.get(superType).remove(type);
		}
		
		if(this.editor != null)
			this.editor.getEditorInterface().typeRegistryChanged(this);
	}
	
	public <E, T> boolean supportsNewValueInterfaceCreation(ValueAccessor<?, T> parentAccessor, Class<? extends T> valueType, EditorInterface editorInterface, boolean allowSubtypes)
	{
		return true;
	}
	
	public <E, T> NewValueInterface<E, T> createNewValueInterface(Class<? extends T> valueType, EditorInterface editorInterface, boolean allowTypeSelection)
	{
		return null;
	}
	
	public <E, T> boolean supportsNewValueAccessorCreation(Class<T> type, boolean allowSubtypes)
	{
		return true;
	}
	
	public <E, T> NewValueAccessor<E, T> createNewValueAccessor(NewValueAccessor<?, E> parentAccessor, boolean allowTypeSelection)
	{
		return null;
	}
	
	public <T> boolean supportsPanelCreation(Class<? extends T> type, boolean allowSubtypes)
	{
		// Only a registration that supports panels is picked, and that registration is then asked
		// again with the same arguments for the answer.
		return this.<T>getRegistrationForType(type, allowSubtypes, false, false, true).supportsPanelCreation(type, allowSubtypes, this);
	}
	
	public <E, T> ValueEditorPanel<E, T> createPanel(Class<? extends T> type, ValueAccessor<E, T> valueAccessor, EditorGUI editorInterface, boolean allowSubtypes)
	{
		EditorTypeRegistration<T> registration = this.getRegistrationForType(type, allowSubtypes, false, false, true);
		if(!registration.supportsPanelCreation(type, allowSubtypes, this))
			throw new UnsupportedOperationException();
		
		// The count includes the type itself when it is concrete. A type with two registered
		// concrete descendants gives size 2, and the user is shown a type selection panel instead
		// of a value panel.
		if(allowSubtypes && this.getMatchingConcreteTypes(type).size() > 1)
		{
			return new TypeSelectionEditorPanel<E, T>(editorInterface, valueAccessor);
		}
		else
		{
			return registration.createPanel(type, valueAccessor, editorInterface, allowSubtypes, this);
		}
	}
	
	public <T> boolean supportsCreation(Class<? extends T> type, boolean allowSubtypes)
	{
		return this.<T>getRegistrationForType(type, allowSubtypes, true, false, false).supportsCreation(type, allowSubtypes, this);
	}
	
	/**
	 * The requirement passed to the lookup picks a registration that already claims creation
	 * support; the check below covers the default registration, which is used when none does.
	 */
	public <T> T createNewInstance(Class<? extends T> type, boolean allowSubtypes)
	{
		EditorTypeRegistration<T> registration = this.getRegistrationForType(type, allowSubtypes, true, false, false);
		if(!registration.supportsCreation(type, allowSubtypes, this))
			throw new UnsupportedOperationException();
		
		return registration.createNewInstance(type, allowSubtypes, this);
	}
	
	public <T> boolean supportsDuplication(Class<? extends T> type)
	{
		// Subtypes are never searched for duplication; the registration must match the exact class
		// or one of its superclasses.
		return this.getRegistrationForType(type, false, false, true, false).supportsDuplication(type, this);
	}
	
	public <T> T duplicateInstance(Object instance)
	{
		if(instance == null)
			return null;
		
		@SuppressWarnings("unchecked")
		EditorTypeRegistration<T> registration = this.getRegistrationForType((Class<? extends T>) instance.getClass(), false, false, true, false);
		if(!registration.supportsDuplication(instance.getClass(), this))
			throw new UnsupportedOperationException();

		return registration.duplicateInstance(instance, this);
	}
	
	@SuppressWarnings("unchecked")
	public <T> String instanceToString(T instance)
	{
		// The lookup has no requirement flags, so the first non-null registration on the class or
		// its superclasses is used, or the default.
		return instance == null ? "null" : this.<T>getRegistrationForType((Class<? extends T>) instance.getClass()).instanceToString(instance, this);
	}
	
	protected <T> EditorTypeRegistration<T> getRegistrationForType(Class<? extends T> type)
	{
		return getRegistrationForType(type, false, false, false, false);
	}
	
	@SuppressWarnings("unchecked")
	protected <T> EditorTypeRegistration<T> getRegistrationForType(Class<? extends T> type, boolean allowSubtypes, boolean requireCreation, boolean requireDuplication, boolean requirePanelCreation)
	{
		if(type == null)
			return null;
		
		// Arrays and enums return before the requirement flags are looked at, so those flags have
		// no effect on them.
		if(type.isArray())
		{
			return arrayRegistration;
		}
		else if(type.isEnum())
		{
			return enumRegistration;
		}
		else if(type.isPrimitive())
		{
			// For example, int becomes its wrapper, which is a Number, so numberRegistration is
			// returned.
			type = (Class<T>) EditorRegistryUtil.getWrappingType(type);
			if(Boolean.class.isAssignableFrom(type))
			{
				return booleanRegistration;
			}
			else if(Character.class.isAssignableFrom(type))
			{
				return characterRegistration;
			}
			else if(Number.class.isAssignableFrom(type))
			{
				return numberRegistration;
			}
			else
			{
				// No primitive type should fall into this category.  If all primitive types have been handled, then it won't be a problem.
				return null;
			}
		}
		
		// The type is both the requested type and the first type tested.
		EditorTypeRegistration<T> registration = getRegistrationForNonPrimitiveType(type, type, allowSubtypes, true, requireCreation, requireDuplication, requirePanelCreation);
		return registration == null ? defaultRegistration : registration;
	}

	@SuppressWarnings("unchecked")
	protected <T> EditorTypeRegistration<T> getRegistrationForNonPrimitiveType(Class<? extends T> type, Class<?> testType, boolean allowSubtypes, boolean firstLevel, boolean requireCreation, boolean requireDuplication, boolean requirePanelCreation)
	{
		// Each recursive call moves one step up the superclass chain, so the search ends at Object
		// or at a null superclass (an interface or the end of the chain).
		if(testType == null || testType.equals(Object.class)) // The Object type is never tested.
		{
			return null;
		}
		else if(firstLevel && allowSubtypes)
		{
			// getMatchingTypes includes testType itself, if registered, and every registered
			// descendant. The first one in the set's iteration order whose registration meets the
			// requirements wins.
			for(Class<?> matchingType : getMatchingTypes(testType))
			{
				EditorTypeRegistration registration = factories.get(matchingType);
				if(editorRegistrationSatisfiesRequirements(registration, type, allowSubtypes, requireCreation, requireDuplication, requirePanelCreation))
					return registration;
			}
			
			// Failed at first level
			return getRegistrationForNonPrimitiveType(type, testType.getSuperclass(), allowSubtypes, false, requireCreation, requireDuplication, requirePanelCreation); // Try second level
		}
		else
		{
			// Beyond the first level, only the exact class's own registration is tried; subtypes
			// of superclasses are not searched.
			EditorTypeRegistration registration = factories.get(testType);
			if(editorRegistrationSatisfiesRequirements(registration, type, allowSubtypes, requireCreation, requireDuplication, requirePanelCreation))
				return registration;
			
			// Failed at second level
			return getRegistrationForNonPrimitiveType(type, testType.getSuperclass(), allowSubtypes, false, requireCreation, requireDuplication, requirePanelCreation); // Try beyond second level
		}
	}	
	
	@SuppressWarnings("unchecked")
	protected <T> boolean editorRegistrationSatisfiesRequirements(EditorTypeRegistration registration, Class<? extends T> type, boolean allowSubtypes, boolean requireCreation, boolean requireDuplication, boolean requirePanelCreation)
	{
		if(registration == null)
			return false;
		
		// The checks run in order (creation, duplication, panel) and stop at the first failure, so
		// later support methods are not called. A false flag skips its check.
		boolean cSat = !requireCreation || registration.supportsCreation(type, allowSubtypes, this);
		if(!cSat)
			return false;
		
		boolean dSat = !requireDuplication || registration.supportsDuplication(type, this);
		if(!dSat)
			return false;
		
		boolean pSat = !requirePanelCreation || registration.supportsPanelCreation(type, allowSubtypes, this);
		if(!pSat)
			return false;
		
		return true;
	}

	public Set<Class<?>> getDirectSubtypes(Class type)
	{
		// A type that was never registered gives an empty set rather than null.
		if(directSubtypes.get(type) == null)
			return new ClassSet();
		else
			return directSubtypes.get(type).clone();
	}

	public Set<Class<?>> getDirectConcreteSubtypes(Class type)
	{
		if(directConcreteSubtypes.get(type) == null)
			return new ClassSet();
		else
			return directConcreteSubtypes.get(type).clone();
	}
	
	public Set<Class<?>> getTopLevelTypes()
	{
		return topLevelTypes.clone();
	}

	public Set<Class<?>> getConcreteTypes()
	{
		return concreteTypes.clone();
	}

	public Set<Class<?>> getConcreteTopLevelTypes()
	{
		Set<Class<?>> concrete = concreteTypes.clone();
		// The result holds only the types that are both concrete and top-level.
		concrete.retainAll(topLevelTypes);
		
		return concrete;
	}
	
	public Set<Class<?>> getMatchingTypes(Class<?> type)
	{
		ClassSet results = new ClassSet();
		// Passing all registered types as the restriction means only registered descendants, plus
		// the type itself if registered, are collected.
		addMatchingSubtypes(results, type, this.types, this.directSubtypes);
		
		return results;
	}

	public Set<Class<?>> getMatchingConcreteTypes(Class<?> type)
	{
		ClassSet results = new ClassSet();
		// Only concrete types are collected, but the walk still passes through abstract types and
		// interfaces, because the full directSubtypes map is used.
		addMatchingSubtypes(results, type, this.concreteTypes, this.directSubtypes);
		
		return results;
	}
	
	public Set<Class<?>> getMatchingTopLevelTypes(Class<?> type)
	{
		ClassSet results = new ClassSet();
		addMatchingSubtypes(results, type, this.types, this.directSubtypes);
		
		// Filtering happens after the walk, so top-level types below non-top-level parents are
		// still found.
		results.retainAll(this.topLevelTypes);
		
		return results;
	}
	
	public Set<Class<?>> getMatchingConcreteTopLevelTypes(Class<?> type)
	{
		ClassSet results = new ClassSet();
		addMatchingSubtypes(results, type, this.concreteTypes, this.directSubtypes);
		
		results.retainAll(this.topLevelTypes);
		
		return results;
	}
	
	protected static void addMatchingSubtypes(ClassSet results, Class<?> type, ClassSet restriction, Map<Class<?>, ClassSet> directSubtypes)
	{
		// A null restriction accepts every visited type. A type that fails the restriction is left
		// out, but its subtypes are still visited.
		if(restriction == null || restriction.contains(type))
		{
			results.add(type);
		}
		
		if(directSubtypes.get(type) != null)
		{
			// A class that appears under both an interface and a superclass is reached twice but
			// is stored once, since results is a set.
			for(Class<?> subtype : directSubtypes.get(type))
			{
				addMatchingSubtypes(results, subtype, restriction, directSubtypes);
			}
		}
	}
	

	
	public <T> String getFileExtensionForTopLevelType(Class<T> type) throws TopLevelTypeException, NullPointerException, NoSuchElementException
	{
		if(type == null)
			throw new NullPointerException();
		
		// Confirm type is top level type.
		EditorRegistryUtil.verifyTopLevelType(type);
		
		String fileExtension = topLevelTypeFileNames.get(type);
		if(fileExtension == null)
			throw new NoSuchElementException();
		
		return fileExtension;
	}
	
	public Class<?> getTopLevelTypeForFileExtension(String extension) throws NullPointerException, NoSuchElementException
	{
		if(extension == null)
			throw new NullPointerException();
		
		// Prefixing a dot makes a bare extension parse as one. For example, "xyz" becomes ".xyz"
		// and yields "xyz", while "file.xyz" becomes ".file.xyz" and also yields "xyz".
		extension = FilenameUtils.getExtension("." + extension); // In case a full file name is inserted
		
		Class<?> type = fileNameTopLevelTypes.get(extension);
		if(type == null)
			throw new NoSuchElementException();
		
		return type;
	}
	
	public boolean isCorrectFileExtensionForTopLevelType(String extension, Class<?> type) throws TopLevelTypeException.TopLevelTypeNotRegisteredException
	{
		// Once this check passes, topLevelTypeFileNames has an entry for the type, so the get
		// below does not return null.
		verifyRegisteredTopLevelType(type);
		extension = FilenameUtils.getExtension("." + extension); // In case a full file name is inserted
		
		return topLevelTypeFileNames.get(type).equals(extension);
	}
	
	public void verifyCorrectFileExtensionForTopLevelType(String extension, Class<?> type) throws TopLevelTypeException.TopLevelTypeIncorrectExtensionException, TopLevelTypeException.TopLevelTypeNotRegisteredException
	{
		boolean isCorrectExtension = isCorrectFileExtensionForTopLevelType(extension, type);
		if(!isCorrectExtension)
			throw new TopLevelTypeException.TopLevelTypeIncorrectExtensionException(type, extension, topLevelTypeFileNames.get(type));
	}
	
	public boolean isRegisteredTopLevelType(Class<?> type)
	{
		return this.topLevelTypes.contains(type);
	}
	
	public void verifyRegisteredTopLevelType(Class<?> type) throws TopLevelTypeException.TopLevelTypeNotRegisteredException
	{
		if(!isRegisteredTopLevelType(type))
			throw new TopLevelTypeException.TopLevelTypeNotRegisteredException(type);
	}
	
	public boolean isRegisteredTopLevelTypeFileExtension(String extension)
	{
		if(extension == null)
			return false;
		
		// A name such as "a.xyz" is reduced to "xyz". A string whose only dot is at index 0 is
		// looked up unchanged.
		if(extension.indexOf('.') > 0)
			extension = FilenameUtils.getExtension(extension);
		
		if(fileNameTopLevelTypes.get(extension) != null)
			return true;
		else
			return false;
	}
	
	public void verifyRegisteredTopLevelTypeFileExtension(String extension) throws TopLevelTypeException.TopLevelTypeNotRegisteredException, TopLevelTypeException.TopLevelTypeExtensionNotRegisteredException
	{
		// The value is normalised here, before the check, so full file names are accepted.
		extension = FilenameUtils.getExtension("." + extension); // In case a full file name is inserted
		if(!isRegisteredTopLevelTypeFileExtension(extension))
			throw new TopLevelTypeException.TopLevelTypeExtensionNotRegisteredException(extension);
	}
}
