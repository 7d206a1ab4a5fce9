/*
 * Opens files that do not exist through the scripted file chooser. It checks that each failure
 * appears in the editor's error reporter dialog, that the newest is shown first and that
 * dismissing it shows the earlier one again. Finally it checks that Help > About opens the
 * editor's about dialog.
 */
package com.galtetix.probe.editor.ui.gui.desktop;

import static com.galtetix.probe.editor.ui.gui.desktop.EditorHarness.*;
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A failed open reaches the error log; Help > About shows the about text. */
public class EditorErrorLogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void reportedErrorIsListedAndAboutShows() throws Exception {
		EditorHarness gui = start(folder.getRoot());
		// Nothing is created at this path, so opening it fails and the error log appears;
		// clickToDialog returns it once it is showing.
		nextFile = new File(folder.getRoot(), "missing.leveldefinition");
		JDialog log = clickToDialog(gui.getMenuBar().getOpenFileItem());
		assertSame(gui.getErrorReporter(), log);
		// With one error so far, the combo box holds one entry.
		assertEquals(1, find(log.getContentPane(), JComboBox.class).get(0).getItemCount());
		assertTrue(find(log.getContentPane(), JEditorPane.class).get(0).getText().contains("missing.leveldefinition"));
		// clickToDialog returns whatever JDialog is showing, so the log must be hidden first or
		// the next call would return it at once.
		onEdt(() -> { log.setVisible(false); return null; });
		// A second error is listed first; dismissing it shows the earlier one again.
		nextFile = new File(folder.getRoot(), "other.leveldefinition");
		clickToDialog(gui.getMenuBar().getOpenFileItem());
		// The same dialog object is reused, so its trace pane now shows the second error.
		JEditorPane trace = find(log.getContentPane(), JEditorPane.class).get(0);
		assertTrue(trace.getText().contains("other.leveldefinition"));
		// Every button labelled Dismiss current is clicked; the loop does not stop at the first.
		for (JButton button : find(log.getContentPane(), JButton.class)) {
			if (button.getText().equals("Dismiss current")) {
				click(button);
			}
		}
		assertTrue(trace.getText(), trace.getText().contains("missing.leveldefinition"));
		onEdt(() -> { log.setVisible(false); return null; });

		JDialog about = clickToDialog(gui.getMenuBar().getAboutItem());
		assertSame(gui.getAboutDialog(), about);
		onEdt(() -> { about.setVisible(false); return null; });
	}
}
