package com.galtetix.editor.registry;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

/**
 * Instances of implementations of this class represent several methods of creating and handling instances of a given type.
 * They mostly serve as a lightweight reflection substitute. Special care must be taken when requesting an editor panel for
 * an object instance that's type was unknown at compile-time.
 * 
 * If implementations must use type captures, they must make sure to actually verify that the instances or types they supplied to it as arguments
 * are actually their subclasses and are not just objects with the same name. This can be done within the internal-method-set.
 * 
 *
 * @param <T> : the type the registration provides functionality for
 */
public abstract class EditorTypeRegistration<T> {
	
	/**
	 * This method tests if this registration can be used to create a UI to edit a value of the provided type.
	 * @param type : the type to be edited
	 * @param container : the type registry where this method may be called
	 * @return true if the registration may create an editing ui for the type, false if not
	 */
	public boolean supportsPanelCreation(Class<? extends T> type, boolean forArray, TypeRegistry container){
		if(type == null){
			return false;
		} else {
			// The internal method always sees a non-null, wrapped type, e.g. int.class arrives as
			// Integer.class.
			type = EditorRegistryUtil.getWrappingType(type);
		}
		return supportsPanelCreationInternal(type, forArray, container);
	}
	
	/**
	 * internal method to conduct the procedure described in supportsPanelCreation, but with non-null and wrapped type arguments
	 * @param type
	 * @param container
	 * @return
	 */
	protected abstract boolean supportsPanelCreationInternal(Class<? extends T> type, boolean forArray, TypeRegistry container);
	
	/**
	 * Construct a new panel to edit a value of  type T
	 * @param <E> : the class of ancestor objects.
	 * @param type : the type this edits an instance of
	 * @param value : Access to the value of type T
	 * @param editor
	 * @param container
	 * @return
	 */
	public <E> ValueEditorPanel<E, T> createPanel(Class<? extends T> type, ValueAccessor<E,T> value, EditorGUI editor, boolean forArray, TypeRegistry container){
		// A null type stays null here and is then reported as unsupported, which ends in
		// UnsupportedOperationException.
		type = EditorRegistryUtil.getWrappingType(type);
		if(supportsPanelCreation(type, forArray, container)){
			// Any exception from the implementation is rethrown as UnsupportedOperationException
			// with that exception as its cause. An unsupported type gets one without a cause.
			try{
				return createPanelInternal(type, value, editor, forArray, container);
			} catch (Exception e){
				throw new UnsupportedOperationException(e);
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	protected abstract <P> ValueEditorPanel<P, T> createPanelInternal(Class<? extends T> type, ValueAccessor<P,T> value, EditorGUI editor, boolean forArray, TypeRegistry container);
	
	public boolean supportsCreation(Class<? extends T> type, boolean forArray, TypeRegistry container){
		if(type == null){
			return false;
		} else {
			type = EditorRegistryUtil.getWrappingType(type);
		}
		return supportsCreationInternal(type, forArray, container);
	}
	
	protected abstract boolean supportsCreationInternal(Class<? extends T> type, boolean forArray, TypeRegistry container);
	
	/**
	 * Same contract as createPanel: a null or unsupported type, or a failing implementation, all
	 * end in UnsupportedOperationException.
	 */
	public T createNewInstance(Class<? extends T> type, boolean forArray, TypeRegistry container){
		type = EditorRegistryUtil.getWrappingType(type);
		if(supportsCreation(type, forArray, container)){
			try{
				return createNewInstanceInternal(type, forArray, container);
			} catch (Exception e){
				throw new UnsupportedOperationException(e);
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	protected abstract T createNewInstanceInternal(Class<? extends T> type, boolean forArray, TypeRegistry container);

	public boolean supportsDuplication(Class<?> type, TypeRegistry container){
		if(type == null){
			return false;
		} else {
			type = EditorRegistryUtil.getWrappingType(type);
		}
		return supportsDuplicationInternal(type, container);
	}
		
	protected abstract boolean supportsDuplicationInternal(Class<?> type, TypeRegistry container);

	@SuppressWarnings("unchecked")
	public T duplicateInstance(Object instance, TypeRegistry container){
		// instance must not be null, since its runtime class is read before support is checked.
		// Support is decided on the runtime class, not on T.
		instance = EditorRegistryUtil.getWrappingInstance(instance);
		if(supportsDuplication(instance.getClass(), container)){
			try{
				// The unchecked cast is not verified here; it relies on
				// supportsDuplicationInternal accepting only T and its subtypes.
				return duplicateInstanceInternal((T)instance, container);
			}
			catch (Exception e){
				throw new UnsupportedOperationException(e);
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	protected abstract T duplicateInstanceInternal(T instance, TypeRegistry container) throws UnsupportedOperationException;
	
	public String instanceToString(T instance, TypeRegistry container){
		if(instance == null){
			// A null instance prints as the text "null"; any other instance uses its own toString.
			return "null";
		}
		return instance.toString();
	}

}
