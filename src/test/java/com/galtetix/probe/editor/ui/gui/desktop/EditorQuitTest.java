package com.galtetix.probe.editor.ui.gui.desktop;

import static com.galtetix.probe.editor.ui.gui.desktop.EditorHarness.*;
import static org.junit.Assert.*;

import com.galtetix.probe.content.globals.ColorTableDefinition;
import com.galtetix.probe.content.world.LevelDefinition;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** E4/E11: quitting asks about each unsaved definition, saves the answered one and writes the ini. */
public class EditorQuitTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void quitSavesNewDefinitionAndWritesIni() throws Exception {
		EditorHarness gui = start(folder.getRoot());
		// a new level saved with Save as: Save then writes it without asking for a file
		nextType = LevelDefinition.class;
		click(gui.getMenuBar().getNewFileItem());
		Object level = gui.getCurrentInstance();
		nextFile = new File(folder.getRoot(), "e3level");
		click(gui.getMenuBar().getSaveAsItem());
		nextFile = null;
		gui.getEditor().markInstanceUnsavedChanges(level, true, gui);
		click(gui.getMenuBar().getSaveItem());
		assertFalse(gui.getEditor().instanceHasUnsavedChanges(level));

		nextType = ColorTableDefinition.class;
		click(gui.getMenuBar().getNewFileItem());
		File ini = new File(gui.getEditorName() + ".ini");
		ini.delete();

		closeAnswer = JOptionPane.YES_OPTION;
		nextFile = new File(folder.getRoot(), "colors");
		// what the main window's close button runs
		assertTrue(onEdt(() -> gui.requestCloseEditorAction()));

		// asked about the new colour table only
		assertEquals(1, asked.size());
		assertTrue(new File(folder.getRoot(), "colors.colortabledefinition").isFile());
		assertTrue(gui.getEditor().getActiveInstances().isEmpty());
		assertTrue(Files.readAllLines(ini.toPath()).contains("colors.colortabledefinition"));
		assertTrue(Files.readAllLines(ini.toPath()).contains("e3level.leveldefinition"));
	}
}
