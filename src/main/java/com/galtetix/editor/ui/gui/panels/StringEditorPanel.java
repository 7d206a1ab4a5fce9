/*
 * Shows a String value in a fixed 512x256 scrolled pane that cannot be typed into. The text is
 * replaced whenever the value changes from an external source; edits never flow back through this
 * panel.
 */
package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class StringEditorPanel<ParentType> extends ValueEditorPanel<ParentType, String>
{
   private final JEditorPane textPane;
   private final JScrollPane textScroll;

   public StringEditorPanel(EditorGUI editorInterface, ValueAccessor<ParentType, String> valueAccessor)
   {
      super(editorInterface, valueAccessor);
      textPane = new JEditorPane();
      // Not editable and, further down, disabled: the pane is display-only.
      textPane.setEditable(false);
      textPane.setBackground(Color.WHITE);
      textPane.setPreferredSize(new Dimension(512, 256));
      textScroll = new JScrollPane(textPane);
      textScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      textScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      textScroll.setMaximumSize(new Dimension(512, 256));
      textScroll.setMinimumSize(new Dimension(512, 256));
      textScroll.setPreferredSize(new Dimension(512, 256));
      // The pane is not recorded as a decorator, so enabling this panel leaves the pane itself
      // disabled.
      add(textScroll, constraints);
      textPane.setEnabled(false);
   }

   @Override
   protected void structureAlteredExternalPreMessage()
   {
      // Pulls the current value on each external change; this is the only place the displayed text
      // is updated.
      textPane.setText(getValueAccessor().getValue());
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
