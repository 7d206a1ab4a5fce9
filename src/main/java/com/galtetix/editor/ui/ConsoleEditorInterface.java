/*
 * A text-based editor front end that reads commands and answers from one input stream and writes
 * prompts, notices and errors to two output streams. The object acts as its own error reporter,
 * file chooser and type chooser, so every dialog the editor asks for becomes a prompt answered by
 * the next input line. run() starts the superclass, then reads one command per line and dispatches
 * it to an inherited action. It prints whether each command succeeded, until a QUIT variant ends
 * the loop. Listener callbacks pass to the superclass first and then echo a console message.
 */
package com.galtetix.editor.ui;

import com.galtetix.editor.EditorErrorReporter;
import com.galtetix.editor.EditorFileChooser;
import com.galtetix.editor.EditorTypeChooser;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.util.Workspace;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.swing.JOptionPane;

public class ConsoleEditorInterface extends ExtendedEditorInterface
		implements EditorErrorReporter, EditorFileChooser, EditorTypeChooser {
	/**
	 * Receives prompts, help text and change notices. It wraps whichever stream the constructor
	 * settled on.
	 */
	private final PrintStream consoleOut;
	private final PrintStream consoleErrorOut;
	/**
	 * A single Scanner serves the command loop and every prompt, so each prompt takes the next
	 * unread line of input.
	 */
	private final Scanner consoleIn;

	/**
	 * Constructor for the ConsoleEditorInterface class.
	 * 
	 * @param in       the input stream (if null, System.in will be used)
	 * @param out      the output stream (if null, System.out will be used)
	 * @param errorOut the error output stream (if null, System.err will be used)
	 */
	public ConsoleEditorInterface(InputStream in, OutputStream out, OutputStream errorOut) {
		// Null arguments fall back to the standard process streams, which is how the no-argument
		// constructor gets a terminal session.
		if (in == null) {
			in = System.in;
		}
		if (out == null) {
			out = System.out;
		}
		if (errorOut == null) {
			errorOut = System.err;
		}
		consoleIn = new Scanner(in);
		consoleOut = new PrintStream(out);
		consoleErrorOut = new PrintStream(errorOut);
	}

	/**
	 * Default constructor for the ConsoleEditorInterface class.
	 */
	public ConsoleEditorInterface() {
		this(null, null, null);
	}

	@Override
	protected EditorErrorReporter getDefaultErrorReporter() {
		// The same object is returned for all three default roles, so reports and choices all go
		// through these console streams.
		return this;
	}

	@Override
	protected EditorFileChooser getDefaultFileChooser() {
		return this;
	}

	@Override
	protected EditorTypeChooser getDefaultTypeChooser() {
		return this;
	}

	@Override
	protected int requestUnsavedInstanceClose(Object instance) {
		consoleOut.println(
				"editing editor " + getEditor().getFullFileNameOfActiveInstance(instance) + " has unsaved changes; save? (yes/no/cancel)");

		String s;
		while (true) {
			// read lines until one starts with y, n or c
			
			s = consoleIn.nextLine();
			// Empty lines and lines starting with any other character are skipped and the loop
			// reads again. The test is case-sensitive: "yes" or "c" is accepted, but "Yes" is not.
			// If input runs out, nextLine throws NoSuchElementException.
			if (!s.isEmpty() && (s.charAt(0) == 'y' || s.charAt(0) == 'n' || s.charAt(0) == 'c')) {
				break;
			}
		}

		// Only a leading 'c' reaches the default branch. The answer is mapped to the same
		// JOptionPane constants a dialog would return.
		switch (s.charAt(0)) {
		case 'y':
			return JOptionPane.YES_OPTION;
		case 'n':
			return JOptionPane.NO_OPTION;
		default:
			return JOptionPane.CANCEL_OPTION;
		}
	}

	@Override
	public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Collection<Class> topLevelTypes) throws TopLevelTypeException.TopLevelTypeNotRegisteredException {
		// This overload and the other open-file requests ignore allowMultiple and any type or
		// extension filter. Each always returns exactly one file built from one input line.
		return new File[] {readFileLine()};
	}
	
	@Override
	public File[] requestOpenFilesForTopLevelTypes(boolean allowMultiple, Class... TopLevelTypes) throws TopLevelTypeException.TopLevelTypeNotRegisteredException {
		return new File[] {readFileLine()};
	}

	@Override
	public File[] requestOpenFileWithExtensions(boolean allowMultiple, String... extensions) {
		return new File[] { readFileLine() };
	}

	@Override
	public File[] requestOpenFiles(boolean allowMultiple) {
		return new File[] { readFileLine() };
	}
	
	@Override
	public File requestSaveFileForTopLevelType(Class topLevelType) throws TopLevelTypeException.TopLevelTypeNotRegisteredException {
		return readFileLine();
	}

	@Override
	public File requestSaveFileWithExtensions(String... extensions) {
		return readFileLine();
	}

	@Override
	public File requestSaveFile() {
		return readFileLine();
	}

	@Override
	public File[] requestFolders(boolean allowMultiple) {
		return new File[] { readFileLine() };
	}

	@Override
	public void reportThrowable(Throwable t) {
		// Prints the full stack trace to the error stream. The message-only variant below prints
		// just getMessage(), which shows as "null" when the throwable has no message.
		t.printStackTrace(consoleErrorOut);
	}

	@Override
	public void reportThrowableMessageOnly(Throwable t) {
		consoleErrorOut.println(t.getMessage());
	}

	/**
	 * @return a new File constructed from a console-inputted file name, which is
	 *         assumed to be relative to the workspace directory
	 */
	protected File readFileLine() {
		consoleOut.println("please enter a file name in " + getEditor().getWorkspace().getWorkspaceDirectory());
		// The input line is always appended to the workspace directory after a separator. For
		// example, "docs/a.txt" with workspace /ws gives /ws/docs/a.txt.
		return new File(getEditor().getWorkspace().getWorkspaceDirectory() + File.separator + consoleIn.nextLine());
	}

	@Override
	public void run() {
		// The superclass run happens before any command is read.
		super.run();
		printHelp();

		boolean quit = false;
		boolean success = false;

		
		printHelp();
		while (!quit) {
			// The upper-cased copy is used only for matching commands. Instance names are parsed
			// from the raw line, so their case is kept.
			String command = consoleIn.nextLine();
			String commandU = command.toUpperCase();
			if (commandU.equals("NEW")) {
				success = requestNewInstanceAction() != null;
			} else if (commandU.equals("OPEN")) {
				success = !requestOpenFilesToInstancesAction().isEmpty();

			} else if (commandU.startsWith("SAVE ")) {
				Object instance = parseInstanceName(command);
				success = saveInstanceAction(instance);

			} else if (commandU.startsWith("SAVE_AS ")) {
				Object instance = parseInstanceName(command);
				success = saveInstanceAsAction(instance);

			} else if (commandU.startsWith("CLOSE ")) {
				Object instance = parseInstanceName(command);
				success = requestCloseInstanceAction(instance);

			} else if (commandU.startsWith("SELECT ")) {
				Object instance = parseInstanceName(command);
				success = setCurrentInstance(instance);

			} else if (commandU.startsWith("QUIT") && !commandU.equals("QUIT FORCE")) {
				success = requestCloseEditorAction();
				quit = true;

			} else if (commandU.equals("FORCE_QUIT") || commandU.equals("QUIT FORCE")) {
				success = closeEditorAction();
				quit = true;

			} else {
				// Unrecognised input, including HELP, prints the usage text and is reported as not
				// executed.
				success = false;
				printHelp();
			}
			consoleOut.println("Command " + (success ? "" : "not ") + "succesfully executed");
		}

	}

	protected void printHelp() {
		consoleOut.println("Console editor interface");
		consoleOut.println("\tUsage:");
		consoleOut.println("\t\t(Refer to instances by full name, $CURRENT, or $NULL)");
		consoleOut.println("\tNEW");
		consoleOut.println("\tOPEN");
		consoleOut.println("\tSAVE [editor]");
		consoleOut.println("\tSAVE_AS [editor]");
		consoleOut.println("\tCLOSE [editor]");
		consoleOut.println("\tSELECT [editor]");
		consoleOut.println("\tQUIT [FORCE]");
		consoleOut.println("\tHELP");
	}

	/**
	 * Takes the text after the first space. "$CURRENT" and "$NULL" are matched case-insensitively,
	 * and anything else is looked up as a full instance name. For example, "select $current"
	 * returns the current instance.
	 */
	protected Object parseInstanceName(String command) {
		// everything after the first space is the instance name
		command = command.substring(command.indexOf(' ') + 1);

		if (command.equalsIgnoreCase("$CURRENT")) {
			return getCurrentInstance();
		} else if (command.equalsIgnoreCase("$NULL")) {
			return null;
		} else {
			return getEditor().getActiveInstanceOfFullName(command);
		}
	}

	@Override
	public Class<?> requestType() {
		consoleOut.println("Please enter one of the following types: ");
		// Each concrete top-level type is listed by its file extension, and the user answers by
		// typing one of those extensions.
		for (Class<?> type : getEditor().getTypeRegistry().getConcreteTopLevelTypes()) {
			consoleOut.println("\t" + getEditor().getTypeRegistry().getFileExtensionForTopLevelType(type));
		}
		try {
			// Returns null if the lookup throws TopLevelTypeException or if input has run out.
			return getEditor().getTypeRegistry().getTopLevelTypeForFileExtension(consoleIn.nextLine());
		} catch (TopLevelTypeException | NoSuchElementException t) {
			// unknown extension
			return null;
		}
	}

	@Override
	public void workspaceUpdated(Workspace workspace) {
		// Each notification calls the superclass first and then writes one line to the console.
		super.workspaceUpdated(workspace);
		consoleOut.println("Workspace successfully set to " + workspace);
	}

	@Override
	public void editingInstanceCreated(Object instance) {
		super.editingInstanceCreated(instance);
		consoleOut.println("Instance successfully created: " + instance);
	}

	@Override
	public void editingInstanceAdded(Object instance, String fileName) {
		super.editingInstanceAdded(instance, fileName);
		consoleOut.println("Instance successfully added: " + instance + " with name " + fileName);
	}

	@Override
	public void editingInstanceReplaced(Object oldInstance, Object newInstance, String fileName) {
		super.editingInstanceReplaced(oldInstance, newInstance, fileName);
		consoleOut.println(
				"Instance successfully replaced: " + fileName + " (was " + oldInstance + ", now " + newInstance + ")");
	}

	@Override
	public void editingInstanceRenamed(Object instance, String oldFileName, String newFileName) {
		super.editingInstanceRenamed(instance, oldFileName, newFileName);
		consoleOut.println(
				"Instance successfully renamed: " + instance + " (was " + oldFileName + ", now " + newFileName + ")");
	}

	@Override
	public void editingInstanceRemoved(Object instance, String fileName) {
		super.editingInstanceRemoved(instance, fileName);
		consoleOut.println("Instance successfully removed: " + instance + " with name " + fileName);
	}

	@Override
	public void editingInstanceSaveStateUpdated(Object instance, boolean state, Object source) {
		super.editingInstanceSaveStateUpdated(instance, state, source);
		consoleOut.println("Instance state updated: " + instance + " has " + (state ? "unsaved" : "no") + " changes (via " + source + ")");
	}

	@Override
	public void editingInstanceNewStateUpdated(Object instance, boolean state) {
		super.editingInstanceNewStateUpdated(instance, state);
		consoleOut.println("Instance state updated: " + instance + " is " + (state ? "" : "not") + " newly created");
	}

	@Override
	public void typeRegistryChanged(TypeRegistry typeRegistry) {
		super.typeRegistryChanged(typeRegistry);
		consoleOut.println("Type registry successfully set to " + typeRegistry);
	}

	@Override
	public String getEditorName() {
		return "console editor";
	}
}
