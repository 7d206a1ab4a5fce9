/*
 * Builds an editor form by reflection. The constructor runs the preBuildGUI hooks, which walk the
 * value type's class chain from the topmost superclass below Object down to the type itself. Each
 * declared field not marked to be ignored is passed to the subclass's buildGUIForField. This
 * happens inside the constructor, so subclass fields initialized in their own declarations or
 * constructors are still unset while buildGUIForField runs.
 */
package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.GridBagConstraints;
import java.lang.reflect.Field;

/**
 * Base for editor panels that build their sub-editors from the declared fields of the
 * value type, walking the class hierarchy from the topmost superclass down.
 */
public abstract class GenericEditorPanel<ParentType, ValueType> extends ValueEditorPanel<ParentType, ValueType>
{


   public GenericEditorPanel(EditorGUI editorInterface, ValueAccessor<ParentType, ValueType> valueAccessor)
   {
      super(editorInterface, valueAccessor);
      constraints.fill = GridBagConstraints.VERTICAL;
      preBuildGUI();
      preBuildGUI(valueAccessor.getValueType());
   }

   protected void preBuildGUI()
   {
   }

   protected void preBuildGUI(Class type)
   {
      buildGUI(type);
   }

   // Superclass fields are built before the fields of the given type.
   protected void buildGUI(Class type)
   {
      if (type == null)
         return;
      // Example: for C extends B extends A, buildGUI(C) recurses to B and then A, whose superclass
      // is Object, so A, B and C are built in that order; an interface has a null superclass,
      // which the check above ends.
      if (!(Object.class.equals(type.getSuperclass())))
         buildGUI(type.getSuperclass());
      buildGUISingleType(type);
   }

   protected void buildGUISingleType(Class type)
   {
      // getDeclaredFields includes private and static fields and gives no guaranteed order, so the
      // order of sub-editors within one class is not fixed.
      Field[] declaredFields = type.getDeclaredFields();
      for (Field field : declaredFields)
         if (!EditorAnnotations.shouldIgnoreField(field))
         {
            // Lets the sub-editor read and write private fields through reflection.
            field.setAccessible(true);
            buildGUIForField(field);
         }
   }

   protected abstract void buildGUIForField(Field field);



   @Override
   protected void structureAlteredExternalPreMessage()
   {
      if (getValueAccessor().getValue() == null)
         setEnabled(false);
      else
         setEnabled(true);
   }

   @Override
   protected void structureAlteredExternalPostMessage()
   {
   }

   @Override
   protected void structureAlteredSelfPreMessage()
   {
   }

   @Override
   protected void structureAlteredSelfPostMessage()
   {
   }

   @Override
   protected void structureAlteredInternalPreMessage()
   {
   }

   @Override
   protected void structureAlteredInternalPostMessage()
   {
   }



}
