/*
 * Declares a pair of calls: one prepares library data, the other disposes it.
 */
package com.galtetix.probe.content.res;

public interface LibraryDataHolder {

	void prepareLibraryData();

	void disposeLibraryData();

}
