package com.galtetix.editor.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtetix.editor.EditorCore;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.util.Workspace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A scripted console session, built the way TestEditor builds the console editor. */
public class ConsoleEditorInterfaceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void scriptedSessionCreatesSavesAndReopens() throws Exception {
		String script = "NEW\nnosuchtype\n"
				+ "NEW\nstringtabledefinition\nSELECT untitled.stringtabledefinition\n"
				+ "SAVE_AS $CURRENT\nnotes.stringtabledefinition\nCLOSE notes.stringtabledefinition\n"
				+ "OPEN\nnotes.stringtabledefinition\nSAVE notes.stringtabledefinition\nHELP\nQUIT\n";
		String log = run(script);
		String[] results = log.split("Command ");
		// NEW with an unknown type fails and the session goes on; every later command succeeds
		// but HELP, which prints the usage. SAVE after CLOSE and OPEN finds the reopened file.
		assertTrue(log, results[1].startsWith("not succesfully"));
		for (int i = 2; i <= 7; i++) {
			assertTrue(log, results[i].startsWith("succesfully"));
		}
		assertTrue(log, results[7].contains("Usage") && results[8].startsWith("not succesfully"));
		assertTrue(log, results[9].startsWith("succesfully"));
		assertTrue(new File(folder.getRoot(), "notes.stringtabledefinition").isFile());
	}

	@Test
	public void quitForceClosesWithoutAskingAboutUnsavedDefinitions() throws Exception {
		String log = run("NEW\nstringtabledefinition\nQUIT FORCE\n");
		assertFalse(log, log.contains("save? (yes/no/cancel)"));
		assertTrue(log, log.split("Command ")[2].startsWith("succesfully"));
	}

	private String run(String script) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConsoleEditorInterface console = new ConsoleEditorInterface(
				new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), out, out);
		EditorCore editor = new EditorCore(console);
		editor.setWorkspace(new Workspace(folder.getRoot().getPath()));
		editor.setTypeRegistry(GameEditorTypeRegistry.getInstance());
		editor.run();
		// The shared registry serves one editor at a time.
		GameEditorTypeRegistry.getInstance().setEditor(null);
		return out.toString("UTF-8");
	}
}
