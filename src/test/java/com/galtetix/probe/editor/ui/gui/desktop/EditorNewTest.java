/*
 * Creates a level with File > New through the scripted type chooser and checks the frame that
 * opens. Its title marks the level unsaved and untitled, and its fields get panels of the expected
 * kinds. A second New gets a numbered name.
 */
package com.galtetix.probe.editor.ui.gui.desktop;

import static com.galtetix.probe.editor.ui.gui.desktop.EditorHarness.*;
import static org.junit.Assert.*;

import com.galtetix.editor.ui.gui.panels.ExternalReferenceEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.ArrayEditorPanel;
import com.galtetix.editor.ui.gui.panels.primitives.BooleanEditorPanel;
import com.galtetix.editor.ui.gui.desktop.DesktopEditorInstanceFrame;
import com.galtetix.probe.content.world.LevelDefinition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > New opens the new definition in a frame with a panel for its fields; a second New numbers its name. */
public class EditorNewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newDefinitionOpensFrameWithPanels() throws Exception {
		EditorHarness gui = start(folder.getRoot());
		nextType = LevelDefinition.class;
		click(gui.getMenuBar().getNewFileItem());

		Object level = gui.getCurrentInstance();
		assertTrue(level instanceof LevelDefinition);
		DesktopEditorInstanceFrame<?> frame = gui.frame(level);
		// The leading asterisk marks unsaved changes, and the name is untitled plus the level's
		// extension.
		assertEquals("*untitled.leveldefinition", frame.getTitle());
		assertTrue(panel(frame, "mainMenu") instanceof BooleanEditorPanel);
		assertTrue(panel(frame, "globals") instanceof ExternalReferenceEditorPanel);
		assertTrue(panel(frame, "threads") instanceof ArrayEditorPanel);
		// panel throws an AssertionError when no panel edits the field, so these two calls check
		// only that the panels exist.
		panel(frame, "initialCameraFov");
		panel(frame, "backgroundModel");

		click(gui.getMenuBar().getNewFileItem());
		// The second untitled level is numbered 2, while the first carries no number.
		assertEquals("*untitled2.leveldefinition", gui.frame(gui.getCurrentInstance()).getTitle());
	}
}
