/*
 * Contract for filling content from a folder on disk; the boolean reports success and I/O failures
 * are thrown.
 */
package com.galtetix.probe.content;

import java.io.File;
import java.io.IOException;

public interface RawImportable {
	boolean importRawFromFolder(File folder) throws IOException;

}
