/*
 * Base class of every editor panel: it holds the accessor for one value, a grid-bag constraints
 * object shared by subclasses as they lay out components, and sets of child panels and decorators.
 * Changes are propagated through three entry points. External changes flow down from this panel to
 * its children, while self and internal changes flow up through each parent value interface.
 * Subclasses plug into each flow through pre and post hooks. A read-only field keeps the panel
 * disabled permanently.
 */
package com.galtetix.editor.ui.gui.panels;

import com.galtetix.editor.annotations.EditorAnnotations;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.editor.ui.valueinterface.ValueInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * This class is the base for all of the panels that contain the generic GUI capabilities needed
 * to display object properties for editing.
 */
public abstract class ValueEditorPanel<ParentType, ValueType> extends JPanel implements ValueInterface<ParentType,ValueType> {

	private static final String ERROR_NULL_FROM_INTERNAL = "A ValueEditorPanel should never get a null value via an internal source.";
	private static final String ERROR_NULL_FROM_SELF = "A ValueEditorPanel should never make its own value null.";

	public static final Border SUBELEMENT_BORDER = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

	private final EditorGUI editorInterface;

	private final ValueAccessor<ParentType, ValueType> valueAccessor;
	/**
	 * Nested panels whose parent value is this panel's value; only they receive forwarded external
	 * updates. HashSet order means their update order is unspecified.
	 */
	private final Set<ValueEditorPanel<ValueType,?>> childPanels;
	/**
	 * Labels and other components that track this panel's enabled state.
	 */
	private final Set<JComponent> decorators;
	private final boolean readOnly;
	/**
	 * Public and mutable: subclasses move gridx and gridy between add calls, so each add uses
	 * whatever state the previous step left.
	 */
	public final GridBagConstraints constraints;

	public ValueEditorPanel(EditorGUI editorInterface, ValueAccessor<ParentType, ValueType> valueAccessor) {
		this.editorInterface = editorInterface;
		this.valueAccessor = valueAccessor;
		childPanels = new HashSet<ValueEditorPanel<ValueType,?>>();
		decorators = new HashSet<JComponent>();
		readOnly = EditorAnnotations.isFieldReadOnly(valueAccessor.getDeclaringField());
		setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(3, 5, 3, 5);
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		if (readOnly)
			setEnabled(false);
	}

	@Override
	public EditorGUI getEditorInterface() {
		return editorInterface;
	}

	@Override
	public ValueAccessor<ParentType, ValueType> getValueAccessor() {
		return valueAccessor;
	}

	public void recordChildPanel(ValueEditorPanel<ValueType, ?> child) {
		childPanels.add(child);
		// A child copies the enabled state only when recorded; setEnabled below updates
		// decorators, not children.
		child.setEnabled(isEnabled());
	}

	public void unrecordChildPanel(ValueEditorPanel<ValueType, ?> child) {
		childPanels.remove(child);
	}

	protected void recordDecorator(JComponent l) {
		decorators.add(l);
		l.setEnabled(isEnabled());
	}

	protected void unrecordDecorator(JComponent l) {
		decorators.remove(l);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A read-only field overrides any request, so calling setEnabled(true) still leaves it
		// disabled.
		if (readOnly)
			enabled = false;
		super.setEnabled(enabled);
		for (JComponent d : decorators) {
			d.setEnabled(enabled);
		}
	}

	@Override
	public void refreshContainer() {
		// Delegates up the parent chain until an interface handles the refresh.
		valueAccessor.getParentValueInterface().refreshContainer();
	}

	@Override
	public void selectInInterface() {
		requestFocusInWindow();
	}

	@Override
	public final void structureAlteredExternalSource() {
		// Enabled exactly when the value is non-null, before any hook runs.
		if (valueAccessor.getValue() == null) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
		// The pre hook runs before the child loop so a subclass can replace its children and have
		// the new ones updated in the same pass.
		structureAlteredExternalPreMessage();
		for (ValueInterface<ValueType, ?> child : childPanels) {
			child.structureAlteredExternalSource();
		}
		structureAlteredExternalPostMessage();
		// validate runs after the children and the post hook, once the components are final.
		validate();
	}

	protected abstract void structureAlteredExternalPreMessage();

	protected abstract void structureAlteredExternalPostMessage();

	@Override
	public void structureAlteredSelf() {
		if (valueAccessor.getValue() == null) {
			// Only non-null values may be reported as self changes, since the parent is told that
			// a value exists.
			throw new IllegalStateException(ERROR_NULL_FROM_SELF);
		}
		structureAlteredSelfPreMessage();
		// The change is reported upward only; this panel's children are not refreshed here.
		valueAccessor.getParentValueInterface().structureAlteredInternalSource();
		structureAlteredSelfPostMessage();
		validate();

	}

	protected abstract void structureAlteredSelfPreMessage();

	protected abstract void structureAlteredSelfPostMessage();

	@Override
	public final void structureAlteredInternalSource() {
		// Each ancestor on the way up checks its own value; a null anywhere on the path throws.
		if (valueAccessor.getValue() == null) {
			throw new IllegalStateException(ERROR_NULL_FROM_INTERNAL);
		}
		//Child panels are not sent structureAlteredExternalSource() here;
		//the change is only passed up to the parent.
		structureAlteredInternalPreMessage();
		valueAccessor.getParentValueInterface().structureAlteredInternalSource();
		structureAlteredInternalPostMessage();
		validate();
	}

	protected abstract void structureAlteredInternalPreMessage();

	protected abstract void structureAlteredInternalPostMessage();

	public boolean isSelfTitling() {
		return false;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

}
