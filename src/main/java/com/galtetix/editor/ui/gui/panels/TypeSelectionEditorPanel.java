/*
 * Lets the user choose which concrete subtype a field holds and edits the chosen instance in a
 * nested panel. The combo box lists the registry's concrete types matching the declared type, and
 * the subtypes list holds the same classes at the same indexes. On an external change the nested
 * panel is rebuilt for the value's runtime class and recorded as a child, so the base class then
 * forwards the change to it. Picking an entry creates a fresh instance of that type, stores it and
 * reports the change upward.
 */
package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.primitives.ArrayEditorPanel;
import com.galtetix.editor.ui.valueinterface.PassthroughValueAccessor;
import com.galtetix.editor.ui.valueinterface.SubtypePassthroughValueAccessor;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class TypeSelectionEditorPanel<ParentType, FieldType> extends ValueEditorPanel<ParentType, FieldType>
{

   private static final String LABEL_SELECT_TYPE = "Select type: ";

   private final List<Class<? extends FieldType>> subtypes;
   private final JLabel selectorLabel;
   private final JComboBox selector;
   private final ActionListener selectionListener;
   private ValueEditorPanel<ParentType, ? extends FieldType> elementEditorPanel;

   public TypeSelectionEditorPanel(EditorGUI editorInterface, ValueAccessor<ParentType, FieldType> valueAccessor)
   {
      super(editorInterface, valueAccessor);
      // Fields annotated to forbid type selection must not get this panel; construction fails
      // outright.
      if (EditorAnnotations.isFieldDisallowedTypeSelection(valueAccessor.getDeclaringField()))
         throw new IllegalStateException();
      String name;
      // Only titled when not nested in an array or another type-selection panel and the field has
      // a name; the assignment inside the condition captures that name for the border.
      if (!(valueAccessor.getParentValueInterface() instanceof ArrayEditorPanel) &&
              !(valueAccessor.getParentValueInterface() instanceof TypeSelectionEditorPanel) &&
              ((name = EditorAnnotations.getFieldName(valueAccessor.getDeclaringField())) != null))
         setBorder(BorderFactory.createTitledBorder(SUBELEMENT_BORDER, name));
      subtypes = new ArrayList<Class<? extends FieldType>>();
      selectorLabel = new JLabel(LABEL_SELECT_TYPE);
      selector = new JComboBox();
      // Width is pinned to 256 while the height keeps the combo box's own preferred height;
      // minimum and maximum sizes are pinned to match.
      selector.setPreferredSize(new Dimension(256, selector.getPreferredSize().height));
      selector.setMinimumSize(selector.getPreferredSize());
      selector.setMaximumSize(selector.getPreferredSize());
      selector.setMinimumSize(selector.getPreferredSize());
      selector.setEditable(false);
      // Combo items and subtypes are added in the same order, so a combo index is also an index
      // into subtypes; the listener and the selection sync below rely on this.
      for (Class cls : editorInterface.getEditor().getTypeRegistry().getMatchingConcreteTypes(valueAccessor.getValueType()))
      {
         selector.addItem(cls.getSimpleName());
         subtypes.add(cls);
      }
      selectionListener = new ActionListener()
      {

         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Focus is taken off the combo box while the new type is set and then restored only if
            // it held focus before.
            boolean wasFocused = selector.isFocusOwner();
            selector.setFocusable(false);
            // Index -1 means no selection, so nothing is created.
            if (selector.getSelectedIndex() > -1)
               setNewType(subtypes.get(selector.getSelectedIndex()));
            selector.setFocusable(true);
            if (wasFocused)
               selector.requestFocus();
         }

      };
      // Row 0 holds the label and combo box; row 1, three columns wide, is left set for the nested
      // panel added later.
      constraints.gridx = 0;
      constraints.gridy = 0;
      add(selectorLabel, constraints);
      recordDecorator(selectorLabel);
      constraints.gridx++;
      add(selector, constraints);
      recordDecorator(selector);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 3;
   }

   @Override
   protected void structureAlteredExternalPreMessage()
   {
      FieldType fieldValue = getValueAccessor().getValue();
      if (fieldValue == null)
      {
         if (elementEditorPanel != null)
         {
            // The listener is attached only while a nested panel exists: removed here when the
            // value becomes null and added below the first time a non-null value appears.
            selector.removeActionListener(selectionListener);
            unrecordChildPanel((ValueEditorPanel<FieldType, ?>) elementEditorPanel);
            remove(elementEditorPanel);
            elementEditorPanel = null;
         }
         // Clearing the selection fires no type change because the listener was removed above.
         selector.setSelectedIndex(-1);
      }
      else
      {
         if (elementEditorPanel != null)
         {
            remove(elementEditorPanel);
            unrecordChildPanel((ValueEditorPanel<FieldType, ?>) elementEditorPanel);
            elementEditorPanel = null;
         }
         else
            selector.addActionListener(selectionListener);
         // Wraps this panel's accessor so the nested panel sees the value as its runtime class
         // rather than the declared type.
         PassthroughValueAccessor newAccessor = new SubtypePassthroughValueAccessor(this, getValueAccessor(), fieldValue.getClass());
         elementEditorPanel = getEditorInterface().getEditor().getTypeRegistry().createPanel(fieldValue.getClass(), newAccessor, getEditorInterface(), false);
         // Keeps any border the created panel set for itself.
         if (elementEditorPanel.getBorder() == null)
            elementEditorPanel.setBorder(getEditorPanelBorder(fieldValue.getClass().getSimpleName()));
         add(elementEditorPanel, constraints);
         // Recording happens in the pre-message, so the base class's child loop, which runs right
         // after, sends the new panel its first external update.
         recordChildPanel((ValueEditorPanel<FieldType, ?>) elementEditorPanel);
         // Detached while syncing the selection; otherwise setting the index would fire setNewType
         // and replace the value with a fresh instance.
         selector.removeActionListener(selectionListener);
         // If the runtime class is not in the registry list, indexOf gives -1 and the selection is
         // cleared.
         selector.setSelectedIndex(subtypes.indexOf(fieldValue.getClass()));
         selector.addActionListener(selectionListener);
      }
      revalidate();
      // Layout changed, so the request to refresh is passed up the parent chain.
      refreshContainer();
   }

   /**
    * Replaces the value with a new default instance of the chosen type and reports the change
    * upward; structureAlteredSelf throws if the registry returns null.
    */
   protected void setNewType(Class<? extends FieldType> type)
   {
      FieldType newValue = getEditorInterface().getEditor().getTypeRegistry().createNewInstance(type, false);
      getValueAccessor().setValueFromExternalSource(newValue);
      structureAlteredSelf();
   }

   @Override
   public boolean isSelfTitling()
   {
      return true;
   }


   /**
    * Every nested panel gets the shared etched border; the name is not used in the result.
    */
   private static Border getEditorPanelBorder(String name)
   {
      return ValueEditorPanel.SUBELEMENT_BORDER;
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
