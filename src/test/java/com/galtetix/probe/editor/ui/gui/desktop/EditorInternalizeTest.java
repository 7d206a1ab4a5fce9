/*
 * Copies the shipped content into a temporary workspace and opens the main-menu level. It runs
 * Internalize current with a scripted target name, then reads the written file back to check that
 * its references came with it, already resolved.
 */
package com.galtetix.probe.editor.ui.gui.desktop;

import static com.galtetix.probe.editor.ui.gui.desktop.EditorHarness.*;
import static org.junit.Assert.*;

import com.galtetix.editor.externalization.ExternUtil;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Internalize current embeds every reference of the shipped main-menu level and saves it. */
public class EditorInternalizeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void internalizeEmbedsReferences() throws Exception {
		// Working on a copy keeps the shipped res/content unchanged, since internalizing writes a
		// new file into the workspace.
		FileUtils.copyDirectory(new File(System.getProperty("probe.root"), "res/content"), folder.getRoot());
		EditorHarness gui = start(folder.getRoot());
		nextFile = new File(folder.getRoot(), "main_menu.leveldefinition");
		click(gui.getMenuBar().getOpenFileItem());

		// The name is given without an extension; the read below expects .leveldefinition to have
		// been added to it.
		nextFile = new File(folder.getRoot(), "internal_menu");
		click(gui.getMenuBar().getInternalizeCurrentItem());

		// Reading back through the type registry parses the file from scratch, so whatever
		// resolves must come from the file's own contents.
		LevelDefinition level = (LevelDefinition) ExternUtil.readInstanceToFile("internal_menu.leveldefinition",
				folder.getRoot(), GameEditorTypeRegistry.getInstance());
		// no workspace is asked: the globals and everything below them travel inside the file
		assertTrue(level.getGlobals().isReferenceIsResolved());
		assertNotNull(level.getGlobals().getReference().getMainMenu().getReference());
		// Two levels down: the material of the background model's first part must be embedded as
		// well.
		assertNotNull(level.getBackgroundModel().getReference().getParts()[0].getMaterial().getReference());
	}
}
