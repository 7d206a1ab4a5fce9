/*
 * Base for editable content records. On construction, on clone and after deserialization, it walks
 * every non-static field declared from the concrete class up to, but not including, Object, and
 * lets the game editor's type registry fill or copy those fields. The constructor and the
 * readObject callback both call initializeForEditor, which only fills null fields. clone relies on
 * cloneForEditor to replace the shared references that the shallow Object.clone copy leaves
 * behind. Subclasses extend addRequiredExternalReferencesToList by calling super and then adding
 * their own references.
 */
package com.galtetix.probe.content;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.util.IDString;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectInputValidation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public abstract class ContentDefinition extends ExternalReferenceable implements Cloneable {

	private static final long serialVersionUID = 2L;

	public ContentDefinition() {
		this.initializeForEditor(GameEditorTypeRegistry.getInstance());
	}

	/**
	 * Falls back to Object's class-and-hash form when the record has no name.
	 */
	public String toString() {
		if (this.getName() == null) {
			return super.toString();
		}
		else {
			return this.getName().toString();
		}
	}

	public IDString getName() {
		return this.getExternalName();
	}

	/**
	 * super.clone copies field references only, so without cloneForEditor the copy and the
	 * original would share every mutable field value.
	 */
	public ContentDefinition clone() throws CloneNotSupportedException {
		ContentDefinition c = (ContentDefinition) super.clone();
		c.cloneForEditor(GameEditorTypeRegistry.getInstance());
		return c;
	}

	/**
	 * Adds nothing, because the base holds no references; subclasses call this through super
	 * before adding their own.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		
	}

	/**
	 * This runs from the constructor, so subclass fields with their own initializers are assigned
	 * afterward and overwrite what was created here; fields without initializers keep the created
	 * instance. A field whose reflective access throws is reported and left as it was.
	 */
	public void initializeForEditor(TypeRegistry registry) {
		for (Class<?> type = this.getClass(); type != null && !Object.class.equals(type); type = type.getSuperclass()) {
			for (Field f : type.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					try {
						f.setAccessible(true);
						if (f.get(this) == null && registry.supportsCreation(f.getType(), true)) {
							f.set(this, registry.createNewInstance(f.getType(), true));
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Each non-null field is first duplicated if the registry can duplicate its runtime class (not
	 * its declared type). Otherwise it gets a fresh instance of that class, and failing that it is
	 * cleared to null. Null fields stay null.
	 */
	public void cloneForEditor(TypeRegistry registry) {
		for (Class<?> type = this.getClass(); type != null && !Object.class.equals(type); type = type.getSuperclass()) {
			for (Field f : type.getDeclaredFields()) {
				try {
					if (!Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						Object o = f.get(this);
						if (o != null) {
							if (registry.supportsDuplication(o.getClass())) {
								f.setAccessible(true);
								f.set(this, registry.duplicateInstance(f.get(this)));
							} else if (registry.supportsCreation(o.getClass(),
									true)) {
								f.setAccessible(true);
								f.set(this, registry.createNewInstance(o.getClass(), true));
							} else {
								f.set(this, null);
							}
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deserialization does not run this class's constructor, so null fields are filled once the
	 * whole object, subclass fields included, has been read.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		in.registerValidation(new ObjectInputValidation() {
			public void validateObject() {
				ContentDefinition.this.initializeForEditor(GameEditorTypeRegistry.getInstance());
			}
		}, 0);
	}

}
