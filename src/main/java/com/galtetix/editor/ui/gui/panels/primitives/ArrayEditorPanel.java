/*
 * Edits an array-typed value one element at a time. A combo box lists each element as "[#i] -
 * description", and one child editor panel shows whichever element is selected; the type registry
 * builds that panel for the component type. The child reads and writes through ArrayValueAccessor,
 * which routes to getSelectedArrayElement and setSelectedArrayElement using the shared index
 * field. Add, insert, duplicate and delete build a fresh array with java.lang.reflect.Array, hand
 * it to setValueFromSelf, then call structureAlteredExternalSource; delete-all does the same with
 * an empty array, but only after a Yes. Which buttons are enabled follows min and max sizes read
 * from the field's annotations.
 */
package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.TypeSelectionEditorPanel;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class ArrayEditorPanel<ParentType,ArrayComponentType> extends ValueEditorPanel<ParentType,ArrayComponentType[]>
{
	private static final String DIALOG_DELETE_ALL_LABEL =
		"Confirm";
	private static final String DIALOG_DELETE_ALL_TEXT =
		"Delete all array elements?";
	private static final String NAME_DELETE_ALL_BUTTON = 
		"Delete All";
	private static final String NAME_DELETE_BUTTON = 
		"Delete";
	private static final String NAME_DUPLICATE_BUTTON =
		"Duplicate";
	private static final String NAME_INSERT_BUTTON =
		"Insert";
	private static final String NAME_ADD_BUTTON =
		"Add";
	
	/**
	 * Used for every Array.newInstance call so rebuilt arrays keep the runtime component type, and
	 * given to the registry to create new elements and to ask whether it can.
	 */
	private final Class<ArrayComponentType> arrayComponentType;
	/**
	 * A single editor reused for whichever element is selected; on a selection or array change it
	 * is refreshed rather than a panel being made per element.
	 */
	private final ValueEditorPanel<ParentType,ArrayComponentType> elementEditorPanel;
	
	//Index should always either be -1,or an acceptable value
	private int index;
	
	/**
	 * Items are display strings only; the selected position mirrors index.
	 */
	private final JComboBox selector;
	/**
	 * Kept as a field so it can be detached while the selector is repopulated or the panel is
	 * disabled; otherwise removeAllItems and setSelectedIndex would fire it and re-enter the
	 * element editor refresh.
	 */
	private final ActionListener selectionListener;
	
	private final JButton deleteAll;
	private final JButton delete;
	private final JButton duplicate;
	private final JButton insert;
	private final JButton add;
	
	/**
	 * Recomputed by refreshAdditionAbilities from the registry, the array length and the
	 * selection; the buttons are enabled only when the matching flag and isEnabled are both true.
	 */
	private boolean canAdd;
	private boolean canDuplicate;
	private boolean canRemove;
	
	/**
	 * Bounds from the field's annotations. Example: minSize 1, maxSize 3, length 3 gives add and
	 * insert disabled, delete enabled, and delete-all disabled because minSize is not 0.
	 */
	private int minSize;
	private int maxSize;

	/**
	 * Plain array builder.
	 * 
	 * @param editorInterface the editor GUI using this ArrayEditorPanel
	 * @param valueAccessor the accessor for the edited array
	 */
	public ArrayEditorPanel(final EditorGUI editorInterface,
					 		final ValueAccessor<ParentType,ArrayComponentType[]> valueAccessor)
	{
		super(editorInterface, valueAccessor);
		
		// Unchecked cast of the array class's component type, e.g. String[] gives String.
		arrayComponentType = 
			(Class<ArrayComponentType>)valueAccessor.getValueType().getComponentType();
		// -1 means no selection, in which case getSelectedArrayElement returns null.
		index = -1;
		
		minSize = EditorAnnotations.getFieldMinArraySize(valueAccessor.getDeclaringField());
		maxSize = EditorAnnotations.getFieldMaxArraySize(valueAccessor.getDeclaringField());
		
		//Create components (and add listeners)
		//---------------------------------------------------------------------------
		selectionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Stored before the refreshes below so the enable checks and the element editor
				// both see the newly chosen element.
				index = selector.getSelectedIndex();
				refreshAdditionAbilities();
				
				elementEditorPanel.
					structureAlteredExternalSource();
				
				refreshContainer();
			}
		};
		
		selector = new JComboBox<>();
		// Fixed width of 256 pixels, keeping the combo box's natural height.
		selector.setPreferredSize(new Dimension(256, selector.getPreferredSize().height));
		selector.setMinimumSize(selector.getPreferredSize());
		selector.setMaximumSize(selector.getPreferredSize());
		selector.setMinimumSize(selector.getPreferredSize());
		
		add = new JButton(NAME_ADD_BUTTON);
		add.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				addElement();
			}
		});
		
		insert = new JButton(NAME_INSERT_BUTTON);
		insert.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				insertElement();
			}
		});
		
		duplicate = new JButton(NAME_DUPLICATE_BUTTON);
		duplicate.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				duplicateElement();
			}
		});
		
		delete = new JButton(NAME_DELETE_BUTTON);
		delete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				deleteElement();
			}
		});
		
		deleteAll = new JButton(NAME_DELETE_ALL_BUTTON);
		deleteAll.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				deleteAllElements();
			}
		});
		//---------------------------------------------------------------------------
		
		//Create element editor
		final ArrayValueAccessor childAccessor =
			new ArrayValueAccessor(this);
		// The child panel gets childAccessor, so its reads and writes land in the selected slot of
		// this array.
		elementEditorPanel =
			getEditorInterface().
				getEditor().
					getTypeRegistry().
						createPanel(
							arrayComponentType,
							childAccessor,
							getEditorInterface(),
							true);
		recordChildPanel((ValueEditorPanel) elementEditorPanel);
		
		final String name;
		// A titled border is set only when this array is not nested in another array or
		// type-selection panel and the field has a name; the name assignment runs only after the
		// first two checks pass.
		if(!(valueAccessor.getParentValueInterface() instanceof ArrayEditorPanel) && 
		   !(valueAccessor.getParentValueInterface() instanceof TypeSelectionEditorPanel) &&
		   (name = EditorAnnotations.getFieldName(valueAccessor.getDeclaringField())) != null)
		{
			setBorder(BorderFactory.createTitledBorder(SUBELEMENT_BORDER, name));
		}
		
		//Set components and layout
		//---------------------------------------------------------------------------
		constraints.fill =
			GridBagConstraints.NONE;
		// Row 0 holds the selector, then the five buttons, each one grid column further right.
		add(selector,
			constraints);
		constraints.gridx++;
		add(add,
			constraints);
		constraints.gridx++;
		add(insert,
			constraints);
		constraints.gridx++;
		add(duplicate,
			constraints);
		constraints.gridx++;
		add(delete,
			constraints);
		constraints.gridx++;
		add(deleteAll,
			constraints);
		
		// Row 1 holds the element editor, spanning all six columns of the row above.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 6;
		constraints.insets =
			new Insets(5, 5, 5, 5);
		add(elementEditorPanel,
			constraints);
		
		//Apply proper border
		if(elementEditorPanel.getBorder() == null)
		{
			// Applies the default sub-element border only when the element editor's own setup left
			// none.
			elementEditorPanel.setBorder(SUBELEMENT_BORDER);
		}
	}
	
	/*
	 * Add function.  Note: alters index so that the resulting new element is
	 * selected.
	 */
	protected void addElement()
	{
		// getArrayLength counts a null array as 0, so adding to null yields a length-1 array.
		// Example: length 2 gives a new length-3 array with slots 0 and 1 copied and a fresh
		// instance in slot 2; index becomes 2.
		final int len = 
			getArrayLength() + 1;
		final Object newArray = 
			Array.newInstance(arrayComponentType, len);
		
		for(int x = 0; x < len - 1; x++)
		{
			Array.set(newArray,
					  x,
					  Array.get(getValueAccessor().getValue(), x));
		}
		Array.set(newArray,
				  len-1,
				  getEditorInterface().getEditor().getTypeRegistry().createNewInstance(arrayComponentType, true));
		// Set before the new value is stored so the new element stays selected through the later
		// index clamp (length - 1 is in range).
		index = len - 1;
		
		getValueAccessor().setValueFromSelf(newArray);
		
		structureAlteredExternalSource();
	}
	
	/*
	 * Insert function.
	 */
	protected void insertElement()
	{
		// With no selection there is no position to insert before, so this falls back to
		// appending.
		if(index < 0)
		{
			addElement();
			return;
		}
		
		// Example: [a,b,c] with index 1 becomes [a,new,b,c]; slots before index are copied, slot
		// index gets the new instance, and later slots take from x-1. Index is unchanged, so the
		// new element is selected.
		final int len = 
			Array.getLength(getValueAccessor().getValue()) + 1;
		
		final Object newArray = Array.newInstance(arrayComponentType, len);
		for(int x = 0; x < len; x++)
		{
			if(x < index)
			{
				Array.set(
					newArray,
					x,
					Array.get(getValueAccessor().getValue(), x));
			}
			else if(x == index)
			{
				Array.set(
					newArray,
					x,
					getEditorInterface().getEditor().getTypeRegistry().createNewInstance(arrayComponentType, true));
			}
			else
			{
				Array.set(
					newArray,
					x,
					Array.get(getValueAccessor().getValue(), x-1));
			}
		}
		
		getValueAccessor().setValueFromSelf(newArray);
		
		structureAlteredExternalSource();
	}
	
	/*
	 * Duplicate function.
	 */
	protected void duplicateElement()
	{
		// Appends a registry duplicate of the selected element and selects the copy. Example:
		// [a,b] with index 0 becomes [a,b,a'] with index 2.
		final int len = 
			Array.getLength(getValueAccessor().getValue()) + 1;
		
		final Object newArray = Array.newInstance(arrayComponentType, len);
		for(int x = 0; x < len - 1; x++)
		{
			Array.set(
				newArray,
				x,
				Array.get(getValueAccessor().getValue(), x));
		}
		
		Array.set(newArray,
				  len-1,
				  getEditorInterface()
				  	.getEditor()
				  		.getTypeRegistry()
				  			.duplicateInstance(Array.get(getValueAccessor().getValue(), index)));
		index = len - 1;
		
		getValueAccessor().setValueFromSelf(newArray);
		
		structureAlteredExternalSource();
	}
	
	/*
	 * Delete function.
	 */
	protected void deleteElement()
	{
		// Example: [a,b,c] with index 1 becomes [a,c]. Index is not changed here;
		// structureAlteredExternalPreMessage clamps it, so index 2 on a length-2 result becomes 1.
		final int len = Array.getLength(getValueAccessor().getValue()) - 1;
		final Object newArray = Array.newInstance(arrayComponentType, Math.max(Array.getLength(getValueAccessor().getValue()) - 1, 0));
		
		for(int x = 0; x < len; x++)
		{
			if(x < index)
			{
				Array.set(
					newArray,
					x,
					Array.get(getValueAccessor().getValue(), x));
			}
			else
			{
				Array.set(
					newArray,
					x,
					Array.get(getValueAccessor().getValue(), x + 1));
			}
		}
		
		getValueAccessor().setValueFromSelf(newArray);
		
		structureAlteredExternalSource();
	}
	
	/*
	 * Delete All function.
	 */
	protected void deleteAllElements()
	{
		// Any answer other than Yes, including closing the dialog, leaves the array untouched.
		final int confirm = 
			JOptionPane.showConfirmDialog(
				null, 
				DIALOG_DELETE_ALL_TEXT, 
				DIALOG_DELETE_ALL_LABEL, 
				JOptionPane.YES_NO_OPTION);
		
		if(confirm == JOptionPane.YES_OPTION)
		{
			final Object newArray = 
				Array.newInstance(arrayComponentType,0);
			getValueAccessor().setValueFromSelf(newArray);
			
			structureAlteredExternalSource();
		}
	}
	
	/*
	 * Index accessor for the ArrayValueAccessor class
	 */
	public void setSelectedArrayElement(final Object val)
	{
		// Writes into the current array in place; the length and the selector entries are not
		// rebuilt here.
		Array.set(
			getValueAccessor().getValue(),
			index,
			val);
	}
	
	/*
	 * Index accessor for the ArrayValueAccessor class
	 */
	public ArrayComponentType getSelectedArrayElement()
	{
		// Returns null when nothing is selected, which ArrayValueAccessor passes on as the child's
		// value.
		return 
			index < 0 ?
			null :
			((ArrayComponentType)Array.get(getValueAccessor().getValue(), index));
	}
	
	/*
	 * Returns the array's length
	 */
	private int getArrayLength()
	{
		return 
			getValueAccessor().getValue() == null ?
			0 :
			Array.getLength(getValueAccessor().getValue());
	}
	
	/*
	 * Enable/Disable system.
	 */
	@Override
	public void setEnabled(final boolean enabled)
	{
		// Captured before super.setEnabled so the selection listener is removed or added only on a
		// real state change, never twice. On re-enable the selector is enabled only if there are
		// elements.
		final boolean wasEnabled = 
			isEnabled();
		
		super.setEnabled(enabled);
		
		if(!enabled)
		{
			selector.setEnabled(false);
			if(wasEnabled)
			{
				selector.removeActionListener(selectionListener);
			}
			
			add.setEnabled(false);
			insert.setEnabled(false);
			duplicate.setEnabled(false);
			delete.setEnabled(false);
			deleteAll.setEnabled(false);
		}
		else if(!wasEnabled)
		{
			selector.setEnabled(getArrayLength() > 0);
			selector.addActionListener(selectionListener);
			refreshAdditionAbilities();
		}
	}
	
	/*
	 * Refreshes the selector.
	 */
	private void refreshSelector()
	{
		//Remove the slection listener temporarily
		if(isEnabled())
		{
			selector.removeActionListener(selectionListener);
		}
		
		// Safe only because the listener is detached above; clearing would otherwise report a
		// selection change.
		selector.removeAllItems();
		
		int idx = 0;
		final Object arr = getValueAccessor().getValue();
		if(arr != null)
		{
			for(; idx < Array.getLength(arr); idx++)
			{
				final Object element = Array.get(arr, idx);
				
				final StringBuilder builder = new StringBuilder();
				builder.append("[#");
				builder.append(idx);
				builder.append("]");
				
				final String description = getEditorInterface().getEditor().getTypeRegistry().instanceToString(element);
				
				if(description != null && !description.isEmpty())
				{
					builder.append(" - ");
					builder.append(description);
				}
				
				selector.addItem(builder.toString());
			}
			idx = idx + 1;
		}
		
		//Reset the index to an acceptable value
		index = Math.min(index, idx - 1);
		// With a null array idx stays 0, so index becomes -1 and setSelectedIndex(-1) clears the
		// selection.
		selector.setSelectedIndex(index);
		
		//Re-add selection listener
		if(isEnabled())
		{
			selector.addActionListener(selectionListener);
		}
	}
	
	/*
	 * Refreshes add ability according to min and max sizes.
	 */
	private void refreshAdditionAbilities()
	{
		// Adding needs the registry to be able to create the component type and the length to be
		// below maxSize; insert shares this flag.
		canAdd =
			getEditorInterface().
				getEditor().
					getTypeRegistry().
						supportsCreation(
							arrayComponentType,
							true) && 
			getArrayLength() < maxSize;
		canRemove = getArrayLength() > minSize;
		
		// Duplication needs a selection, a non-null element, and registry support for that
		// element's runtime class, which may differ from the declared component type.
		if(index < 0)
		{
			canDuplicate = false;
		}
		else if(getSelectedArrayElement() != null)
		{
			canDuplicate = 
				getEditorInterface().
					getEditor().
						getTypeRegistry().
							supportsDuplication(
								getSelectedArrayElement().
									getClass());
		}
		else
		{
			canDuplicate = false;
		}
		
		//Apply enables in terms of absolute possibility.
		if(canAdd && isEnabled())
		{
			add.setEnabled(true);
			insert.setEnabled(true);
		}
		else
		{
			add.setEnabled(false);
			insert.setEnabled(false);
		}
		if(canDuplicate && isEnabled())
		{
			duplicate.setEnabled(true);
		}
		else
		{
			duplicate.setEnabled(false);
		}
		if(canRemove && isEnabled())
		{
			delete.setEnabled(true);
			// Delete-all empties the array, so it is offered only when a size of 0 is allowed.
			deleteAll.setEnabled(minSize == 0);
		}
		else
		{
			delete.setEnabled(false);
			deleteAll.setEnabled(false);
		}
	}

	/*
	 * These methods are fired when the structure changes externally, or
	 * when structure alters internally.
	 */
	@Override
	protected void structureAlteredExternalPreMessage()
	{
		//Make sure the index is an acceptable value. [-1, max-1]
		final int max = getArrayLength() - 1;
		// Keeps index in [-1, length-1]. Examples: length 3 with index -1 gives 0; length 3 with
		// index 5 gives 2; length 0 gives -1.
		if(max >= 0 && index < 0)
		{
			index = 0;
		}
		else
		{
			index = Math.min(max, index);
		}
	}
	@Override
	protected void structureAlteredExternalPostMessage()
	{
		//Enable the selector if there are elements to select
		if(getValueAccessor().getValue() != null)
		{
			// Empty arrays disable the selector; a null array leaves its enabled state as it was.
			if(getArrayLength() > 0)
			{
				selector.setEnabled(true);
			}
			else
			{
				selector.setEnabled(false);
			}
		}
		
		//Refresh Addition/Subtraction Ability
		refreshAdditionAbilities();
		
		//Ensure that the selector is properly pointed.
		refreshSelector();
	}
	
	/*
	 * These methods are fired when the structure changes internally, but
	 * externally managed, such as when a change hits from above or below
	 * concerning the composition of the ValueEditorPanel's data structure.
	 */
	@Override
	protected void structureAlteredSelfPreMessage()
	{
		//Refresh the element editor
		elementEditorPanel.structureAlteredExternalSource();
		
		//Refresh selector (and index) and addition abilities
		refreshSelector();
		// Runs after refreshSelector because that call may lower index, and the duplicate check
		// reads the selected element.
		refreshAdditionAbilities();
	}
	@Override
	protected void structureAlteredSelfPostMessage()
	{
		//Nothing to do after this alteration
	}
	
	/*
	 * These methods are fired when the structure of this panel changes internally and is sent explicitly
	 * to some parent.
	 */
	@Override
	protected void structureAlteredInternalPreMessage()
	{
		//Refresh the selector
		refreshSelector();
		
		//Refresh Addition/Subtraction Ability
		refreshAdditionAbilities();
	}
	@Override
	protected void structureAlteredInternalPostMessage()
	{
		//Nothing to do after this alteration
	}
	
	/*
	 * Access to the currently selected array element
	 */
	public class ArrayValueAccessor extends ValueAccessor<ParentType,ArrayComponentType>
	{
		/**
		 * The given panel becomes this accessor's parent value interface, which getParentPanel
		 * casts back.
		 */
		public ArrayValueAccessor(final ArrayEditorPanel valueHolder)
		{
			super(valueHolder);
		}

		/*
		 * This is guarunteed to be an ArrayEditorPanel
		 */
		private ArrayEditorPanel<?,ArrayComponentType> getParentPanel() 
		{
			return (ArrayEditorPanel)super.getParentValueInterface();
		}

		@Override
		public ArrayComponentType getValue()
		{
			// The child's value is whatever slot index points to.
			return getParentPanel().getSelectedArrayElement();
		}
		@Override
		protected void setValueInternal(final Object val)
		{
			getParentPanel().setSelectedArrayElement(val);
		}
		@Override
		public Class<? extends ArrayComponentType> getValueTypeInternal()
		{
			return arrayComponentType;
		}

		@Override
		public Field getDeclaringField() 
		{
			// Element lookups by field resolve to the array's own declaring field.
			return 
				getParentPanel().
					getValueAccessor().
						getDeclaringField();
		}
	}

	@Override
	public boolean isSelfTitling() 
	{
		// True because the constructor sets its own titled border.
		return true;
	}
}
