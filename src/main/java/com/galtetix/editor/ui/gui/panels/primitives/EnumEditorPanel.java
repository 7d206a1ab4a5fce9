package com.galtetix.editor.ui.gui.panels.primitives;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Combo box listing the enum's constants in declaration order, so each item's index equals that
 * constant's ordinal.
 */
public class EnumEditorPanel<InstanceType,E extends Enum<E>> extends ValueEditorPanel<InstanceType, Enum<? extends E>>
{
	private final ActionListener selectionListener;
	
	private final JComboBox selector;
	
	private final Class<Enum<? extends E>> enumType;
	
	/**
	 * EnumEditorPanel builder.
	 * 
	 * @param editorInterface the editor GUI this panel is contributing to
	 * @param valueAccessor the accessor for the edited value
	 */
	public EnumEditorPanel(final EditorGUI editorInterface,
							final ValueAccessor<InstanceType,Enum<? extends E>> valueAccessor)
	{
		super(editorInterface, valueAccessor);
		
		// The cast goes through the raw Class, because the generic Class types cannot be cast to
		// each other directly.
		enumType = (Class<Enum<? extends E>>)(Class)valueAccessor.getValueType();
		selectionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				synchronized(EnumEditorPanel.this)
				{
					// The selected index is mapped back to a constant by position. This relies on
					// the items having been added in getEnumConstants order.
					getValueAccessor().setValueFromSelf(((Enum[])enumType.getEnumConstants())[selector.getSelectedIndex()]);
				}
			}
		};
		
		selector = new JComboBox<>();
		selector.setPreferredSize(new Dimension(128, selector.getPreferredSize().height));
		selector.setMinimumSize(selector.getPreferredSize());
		selector.setMaximumSize(selector.getPreferredSize());
		selector.setMinimumSize(selector.getPreferredSize());
		selector.setToolTipText(EditorAnnotations.getFieldToolTip(valueAccessor.getDeclaringField()));
		
		for(Enum<? extends E> e : enumType.getEnumConstants())
		{
			// Items show each constant's toString, which may differ from its name.
			selector.addItem(e.toString());
		}
		add(selector);
		constraints.gridx++;
	}
	
	/*
	 * These methods are fired when the structure changes externally, or
	 * when structure alters internally.
	 */
	@Override
	protected void structureAlteredExternalPreMessage()
	{
		//Enums do not use this call
	}
	@Override
	protected void structureAlteredExternalPostMessage()
	{
		final Object value = getValueAccessor().getValue();
		if(value == null)
		{
			selector.setEnabled(false);
			// The listener is removed before selecting, so a programmatic selection does not write
			// back into the value. For null it stays removed, and -1 clears the box.
			selector.removeActionListener(selectionListener);
			selector.setSelectedIndex(-1);
		}
		else
		{
			selector.setEnabled(true);
			selector.removeActionListener(selectionListener);
			// The ordinal matches the combo index because the items were added in constant order.
			selector.setSelectedIndex(((Enum)value).ordinal());
			selector.addActionListener(selectionListener);
		}
	}
	
	/*
	 * These methods are fired when the structure changes internally, but
	 * externally managed, such as when a change hits from above or below
	 * concerning the composition of the ValueEditorPanel's data structure.
	 */
	@Override
	protected void structureAlteredSelfPreMessage()
	{
		// A self alteration comes only from the listener, which always writes a constant. A null
		// here means the state is inconsistent.
		if(getValueAccessor().getValue() == null)
		{
			throw new IllegalStateException("EnumEditorPanels should not set their own value to null.");
		}
	}
	@Override
	protected void structureAlteredSelfPostMessage()
	{
		if(getValueAccessor().getValue() == null)
		{
			throw new IllegalStateException("EnumEditorPanels should not set their own value to null.");
		}
	}
	
	/*
	 * These methods are fired when the structure of this panel changes internally and is sent explicitly
	 * to some parent.
	 */
	@Override
	protected void structureAlteredInternalPreMessage()
	{
		// This panel records no child panels, so this path is never expected.
		throw new IllegalStateException("EnumEditorPanels have no child elements and should have internal-latered messages.");
	}
	@Override
	protected void structureAlteredInternalPostMessage()
	{
		throw new IllegalStateException("EnumEditorPanels have no child elements and should not have internal-latered messages.");
	}
}
