/*
 * Modal dialog that lets the user pick one concrete top-level type from a combo box and hands it
 * back from requestType. typeRegistryChanged rebuilds the combo's names and the parallel list
 * topLevelTypes so combo index i always names list entry i. The OK button, or Enter pressed in the
 * combo, stores the class at the selected index in selected and hides the dialog. Because the
 * dialog is modal, setVisible(true) in requestType blocks until it is hidden, and only then is
 * selected read.
 */
package com.galtetix.editor.ui.gui;

import com.galtetix.editor.EditorTypeChooser;
import com.galtetix.editor.EditorTypeRegistryChangeListener;
import com.galtetix.editor.registry.TypeRegistry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Default "please choose a type to instantiate"-dialog that's using a JComboBox and a "Okay" button.
 *
 */
public class TypeChooserDialog extends JDialog implements EditorTypeRegistryChangeListener, EditorTypeChooser {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_ACCEPT_LABEL = "Okay";
	private static final String DEFAULT_SELECT_TYPE_LABEL = "Select type: ";
	private static final String DEFAULT_NEW_DIALOG_NAME = "Type selection";

	private final EditorGUI editorInterface;

	// =============================================================================================================
	// internal components
	// =============================================================================================================

	private final List<Class<?>> topLevelTypes;

	private final JLabel label;
	private final JButton okButton;
	private final ActionListener okButtonListener;
	/**
	 * Shows simple class names only; the class itself is found by index in topLevelTypes.
	 */
	private final JComboBox selector;
	private final KeyListener selectionKeyListener;

	// for managing the current selection

	private Class<?> selected;

	// =============================================================================================================
	// construction
	// =============================================================================================================

	/**
	 * Creates a modal dialog owned by the editor's main frame.
	 * 
	 * @param editor
	 */
	public TypeChooserDialog(final EditorGUI editor) {
		// The true argument makes the dialog modal, which requestType relies on to wait for the
		// user.
		super(editor.getMainFrame(), DEFAULT_NEW_DIALOG_NAME, true);

		editorInterface = editor;

		topLevelTypes = new ArrayList<Class<?>>();

		setResizable(false);

		JPanel panel = new JPanel();

		// create components

		label = new JLabel(DEFAULT_SELECT_TYPE_LABEL);

		selector = new JComboBox();
		selector.setEditable(false);
		// Fixes the width at 256 pixels and keeps the look-and-feel's height; equal minimum and
		// maximum stop the layout from stretching or shrinking it.
		selector.setPreferredSize(new Dimension(256, selector.getPreferredSize().height));
		selector.setMinimumSize(selector.getPreferredSize());
		selector.setMaximumSize(selector.getPreferredSize());
		selector.setMinimumSize(selector.getPreferredSize());

		okButton = new JButton(DEFAULT_ACCEPT_LABEL);

		okButtonListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				// Index -1, as when the list is empty, yields null rather than a list lookup.
				if (selector.getSelectedIndex() >= 0)
					selected = topLevelTypes.get(selector.getSelectedIndex());
				else
					selected = null;

				// Hiding the dialog ends the modal wait in requestType.
				setVisible(false);
			}
		};

		selectionKeyListener = new KeyListener() {

			@Override
			public void keyTyped(KeyEvent event) {
			}

			@Override
			public void keyReleased(KeyEvent event) {
			}

			@Override
			public void keyPressed(KeyEvent event) {
				// Enter reuses the OK path; the null event is fine because that listener never
				// reads it.
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
					okButtonListener.actionPerformed(null);
			}
		};

		selector.addKeyListener(selectionKeyListener);
		okButton.addActionListener(okButtonListener);

		// build layout

		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		// A 5-pixel gap surrounds each component, and gridx 0, 1, 2 places label, combo and button
		// in one row.
		constraints.insets = new Insets(5, 5, 5, 5);

		constraints.gridx = 0;
		panel.add(label, constraints);

		constraints.gridx++;
		panel.add(selector, constraints);

		constraints.gridx++;
		panel.add(okButton, constraints);

		add(panel);
		// Sizes the non-resizable dialog to the components' preferred sizes.
		pack();
	}

	// =============================================================================================================
	// internals
	// =============================================================================================================

	@Override
	public void setVisible(boolean visible) {

		super.setVisible(visible);

		if (visible)
			selector.requestFocus();
	}

	@Override
	public void typeRegistryChanged(final TypeRegistry typeRegistry) {

		// Both are cleared together to keep indices aligned; a null registry returns here with
		// both empty, before the enable state below is touched.
		topLevelTypes.clear();
		selector.removeAllItems();

		if (typeRegistry == null)
			return;

		Set<Class<?>> set = typeRegistry.getConcreteTopLevelTypes();

		if (set.size() > 0) {

			for (Class<?> type : set) {

				// Only types the registry reports as creatable for the false flag are listed, in
				// the set's iteration order.
				if (typeRegistry.supportsCreation(type, false)) {
					selector.addItem(type.getSimpleName());
					topLevelTypes.add(type);
				}
			}
		}

		// With types present the first is preselected; otherwise selection is cleared and the
		// controls disabled so Enter yields null.
		if (topLevelTypes.size() > 0) {

			label.setEnabled(true);
			selector.setSelectedIndex(0);
			selector.setEnabled(true);
			okButton.setEnabled(true);

		} else {

			label.setEnabled(false);
			selector.setSelectedIndex(-1);
			selector.setEnabled(false);
			okButton.setEnabled(false);
		}

	}

	@Override
	public Class<?> requestType() {

		// Cleared first so closing the window without OK returns null instead of an earlier
		// choice.
		selected = null;

		setVisible(true);

		return selected;
	}

}
