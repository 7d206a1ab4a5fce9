/*
 * Creates a model definition, clears its unsaved flag and presses the frame's Import Raw button
 * twice. The first press points at a folder the import cannot use, and the failure must land in
 * the error log naming that folder. The second points at the player_ship model folder, which fills
 * the model and marks it unsaved again.
 */
package com.galtetix.probe.editor.ui.gui.desktop;

import static com.galtetix.probe.editor.ui.gui.desktop.EditorHarness.*;
import static org.junit.Assert.*;

import com.galtetix.probe.content.res.models.ModelDefinition;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Import Raw button fills a model on a worker thread holding the GL view's context, or reports a failure. */
public class EditorImportRawTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void importRawFillsModelAndMarksItUnsaved() throws Exception {
		EditorHarness gui = start(folder.getRoot());
		nextType = ModelDefinition.class;
		click(gui.getMenuBar().getNewFileItem());
		ModelDefinition model = (ModelDefinition) gui.getCurrentInstance();
		// The flag is cleared first, so the final unsaved check passes only if the import set it.
		gui.getEditor().markInstanceUnsavedChanges(model, false, gui);

		JButton importRaw = null;
		// The last button in the frame labelled Import Raw is the one kept.
		for (JButton b : find(gui.frame(model), JButton.class)) {
			if (b.getText().equals("Import Raw")) {
				importRaw = b;
			}
		}
		// a folder without a .jms file: the failure goes to the error log
		nextFile = new File(System.getProperty("probe.root"), "res/raw/physics/grunt");
		JDialog failed = clickToDialog(importRaw);
		assertSame(gui.getErrorReporter(), failed);
		// File.separator makes the expected path fragment match the separator of the platform
		// running the test.
		assertTrue(find(failed.getContentPane(), JEditorPane.class).get(0).getText().contains("physics" + File.separator + "grunt"));
		onEdt(() -> { failed.setVisible(false); return null; });

		nextFile = new File(System.getProperty("probe.root"), "res/raw/models/player_ship");
		JDialog done = clickToDialog(importRaw);
		// On success a dialog titled Import Raw appears rather than the error log.
		assertEquals("Import Raw", done.getTitle());
		onEdt(() -> { done.setVisible(false); return null; });

		assertEquals(1, model.getParts().length);
		assertEquals("materials/ship_player", model.getParts()[0].getMaterial().getBaseFileName().toString());
		assertTrue(gui.getEditor().instanceHasUnsavedChanges(model));

		// Answering no to the unsaved question closes the model without saving it.
		closeAnswer = JOptionPane.NO_OPTION;
		click(gui.getMenuBar().getCloseFileItem());
		assertTrue(gui.getEditor().getActiveInstances().isEmpty());
	}
}
