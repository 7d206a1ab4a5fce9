/*
 * Reads and writes a plain-text settings file that holds one property per line: a name, a space,
 * then the value. Lines whose first token begins with '#' are comments. load() passes each name
 * and the rest of its line to the subclass's parseProperty. save() hands an output stream on the
 * file named by getPropertiesFileName to printProperties.
 */
package com.galtetix.probe.game.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;

import org.apache.commons.io.FilenameUtils;

public abstract class GameProperties {
	private static final char COMMENT_CHAR = '#';

	public abstract void printProperties(PrintStream output);

	/**
	 * Prefixes each line of a multi-line comment with '#', so load() later skips every one of
	 * them.
	 */
	public void printComment(PrintStream output, String comment) {
		final String[] arr = comment.split("\n");
		for (String line : arr) {
			output.print(COMMENT_CHAR);
			output.println(line);
		}
	}

	protected void printProperty(PrintStream output, String name, String value) {
		output.print(name);
		output.print(' ');
		output.print(value);
		output.println();
	}

	/**
	 * Each entry is followed by ';', including the last, so {"a\b", "c"} becomes "a/b;c;".
	 */
	protected String fileListToString(String[] array) {
		final StringBuilder builder = new StringBuilder();
		for (String val : array) {
			builder.append(FilenameUtils.separatorsToUnix(val));
			builder.append(";");
		}
		return builder.toString();
	}

	protected String[] stringToFileList(String string) {
		// An empty string gives an empty array rather than one empty entry, and split drops the
		// trailing empty field, so "a/b;c;" reads back as {"a/b", "c"}.
		final String[] array = string.isEmpty() ? new String[0] : string.split(";");
		int idx = 0;
		for (String val : array) {
			array[idx] = FilenameUtils.separatorsToUnix(val);
			idx++;
		}
		return array;
	}

	protected abstract void parseProperty(String propertyName, String value);

	public void load() {
		Scanner sc = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(getPropertiesFileName());
			sc = new Scanner(fis);
			while (sc.hasNext()) {
				// Get the name, skip if it's a comment
				final String name = sc.next();
				// sc.next() returns a non-empty token, so charAt(0) is in range; the rest of a
				// comment line is discarded.
				if (name.trim().charAt(0) == COMMENT_CHAR) {
					sc.nextLine();
					continue;
				}
				// Get the value and parse
				final String value = sc.nextLine().trim();
				parseProperty(name, value);
			}
		} catch (IOException e) {
			// A missing or unreadable file is only reported, and fields not found in the file keep
			// their current values.
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public void save() {
		FileOutputStream fileStream = null;
		PrintStream output = null;
		try {
			// Opening the stream replaces any existing contents of the file.
			fileStream = new FileOutputStream(getPropertiesFileName());
			output = new PrintStream(fileStream);
			printProperties(output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				output.close();
			}
		}
	}

	protected abstract String getPropertiesFileName();
}
