/*
 * Fallback panel for a value type that has no editor: it shows only a disabled label naming the
 * type's fully qualified class, and ignores every structure change.
 */
package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import javax.swing.JLabel;

public class UnboundTypePanel extends ValueEditorPanel
{

   private static final String LABEL_UNBOUND_TYPE = "Unable to create editor panel for %s";

   public UnboundTypePanel(EditorGUI editorInterface, ValueAccessor fieldAccessor)
   {
      super(editorInterface, fieldAccessor);
      // The %s is filled with getName, so nested classes show with their binary name.
      JLabel l = new JLabel(String.format(LABEL_UNBOUND_TYPE, fieldAccessor.getValueType().getName()));
      l.setEnabled(false);
      add(l);
      // Recorded as a decorator so it follows the panel's enabled state as well.
      recordDecorator(l);
   }

   @Override
   protected void structureAlteredExternalPreMessage()
   {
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
