/*
 * Creates a colour table with File > New through EditorHarness, then tries to close it twice with
 * scripted answers to the unsaved-changes question. Each attempt should ask about that same table.
 */
package com.galtetix.probe.editor.ui.gui.desktop;

import static com.galtetix.probe.editor.ui.gui.desktop.EditorHarness.*;
import static org.junit.Assert.*;

import com.galtetix.probe.content.globals.ColorTableDefinition;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Closing a definition with unsaved changes asks first; cancel keeps it open. */
public class EditorCloseTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void closeAsksAboutUnsavedChanges() throws Exception {
		EditorHarness gui = start(folder.getRoot());
		nextType = ColorTableDefinition.class;
		click(gui.getMenuBar().getNewFileItem());
		Object table = gui.getCurrentInstance();

		// Cancel leaves the table open; the harness records each instance it was asked about.
		closeAnswer = JOptionPane.CANCEL_OPTION;
		click(gui.getMenuBar().getCloseFileItem());
		assertEquals(1, asked.size());
		assertSame(table, asked.get(0));
		assertTrue(gui.getEditor().getActiveInstances().contains(table));

		// Answering no closes the table without saving it, so the temporary workspace still has no
		// files afterwards.
		closeAnswer = JOptionPane.NO_OPTION;
		click(gui.getMenuBar().getCloseFileItem());
		assertEquals(2, asked.size());
		assertTrue(gui.getEditor().getActiveInstances().isEmpty());
		assertEquals(0, folder.getRoot().list().length);
	}
}
