/*
 * Opens new definitions through the harness and edits fields through their panels, checking after
 * each edit that the definition's field changed. The edits cover a float field with an upper
 * limit, an array grown and shrunk with Add and Delete, and an external reference typed as a name.
 * They also cover one component of a vector, an enum combo box and a colour in an array. Helpers
 * open frames, set text, find labelled buttons and read private fields by reflection.
 */
package com.galtetix.probe.editor.ui.gui.desktop;

import static com.galtetix.probe.editor.ui.gui.desktop.EditorHarness.*;
import static org.junit.Assert.*;

import com.galtetix.editor.ui.gui.fields.ExternalReferenceTextField;
import com.galtetix.editor.ui.gui.fields.FloatTextField;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.probe.content.globals.ColorTableDefinition;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.game.view.VIEWPORT_ANCHORS;
import com.galtetix.probe.util.ExColor4f;

import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The number, enum, array, external reference, vector and colour panels write their fields. */
public class EditorPanelsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditorHarness gui;

	/**
	 * Relies on the scripted type chooser, so the returned frame belongs to the new instance of
	 * the given type.
	 */
	private Container newFrame(Class<?> type) throws Exception {
		nextType = type;
		click(gui.getMenuBar().getNewFileItem());
		return gui.frame(gui.getCurrentInstance());
	}

	/**
	 * setText replaces the whole text at once on the event thread; the assertions right after it
	 * rely on the panel writing the field during that call.
	 */
	private static void type(JTextComponent field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			return null;
		});
	}

	private static JButton button(ValueEditorPanel<?, ?> panel, String label) {
		for (JButton b : find(panel, JButton.class)) {
			if (b.getText().equals(label)) {
				return b;
			}
		}
		throw new AssertionError(label);
	}

	/**
	 * Looks the field up on the definition's own class only; fields declared in a superclass are
	 * not found.
	 */
	private static Object value(Object definition, String name) throws Exception {
		Field f = definition.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(definition);
	}

	@Test
	public void panelsWriteTheirFields() throws Exception {
		gui = start(folder.getRoot());

		Container frame = newFrame(LevelDefinition.class);
		LevelDefinition level = (LevelDefinition) gui.getCurrentInstance();
		FloatTextField fov = find(panel(frame, "initialCameraFov"), FloatTextField.class).get(0);
		type(fov, "45");
		assertEquals(45f, level.getInitialCameraFov(), 0f);
		// Inserting into the document changes the existing text the way a keystroke would, instead
		// of replacing it.
		onEdt(() -> {
			fov.getDocument().insertString(2, "0", null); // 450, above the field's 180 maximum
			return null;
		});
		assertEquals(45f, level.getInitialCameraFov(), 0f);

		// Two Adds then one Delete; the test checks only that the length goes from 2 to 1, not
		// which element is removed.
		ValueEditorPanel<?, ?> threads = panel(frame, "threads");
		click(button(threads, "Add"));
		click(button(threads, "Add"));
		assertEquals(2, level.getThreads().length);
		click(button(threads, "Delete"));
		assertEquals(1, level.getThreads().length);

		type(find(panel(frame, "globals"), ExternalReferenceTextField.class).get(0), "globals/globals");
		assertEquals("globals/globals", level.getGlobals().getBaseFileName().toString());

		// The third float field of the vector panel is read back as z, after x and y.
		type(find(panel(frame, "initialCameraFrom"), FloatTextField.class).get(2), "30");
		assertEquals(30f, level.getInitialCameraFrom().z, 0f);

		frame = newFrame(GuiContainerDefinition.class);
		Object container = gui.getCurrentInstance();
		JComboBox<?> anchor = find(panel(frame, "xAnchor"), JComboBox.class).get(0);
		onEdt(() -> {
			// Selecting by ordinal relies on the combo box listing the enum constants in
			// declaration order.
			anchor.setSelectedIndex(VIEWPORT_ANCHORS.MAX.ordinal());
			return null;
		});
		assertEquals(VIEWPORT_ANCHORS.MAX, value(container, "xAnchor"));

		frame = newFrame(ColorTableDefinition.class);
		ColorTableDefinition table = (ColorTableDefinition) gui.getCurrentInstance();
		// Add gives the empty colour array its first entry, so a float field exists to type into.
		click(button(panel(frame, "entries"), "Add"));
		// The first float field of that entry is read back as the colour's x component.
		type(find(panel(frame, "entries"), FloatTextField.class).get(0), "0.5");
		assertEquals(0.5f, ((ExColor4f[]) value(table, "entries"))[0].x, 0f);
	}
}
