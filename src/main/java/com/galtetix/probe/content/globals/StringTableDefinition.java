/*
 * Editor-listed list of IDStrings looked up by an index that wraps around, in the same way as
 * ColorTableDefinition.
 */
package com.galtetix.probe.content.globals;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.util.IDString;

@EditorTopLevelType
@EditorTypeName(value="String List")
public class StringTableDefinition extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	/**
	 * This initializer runs after the ContentDefinition constructor, so the table starts empty.
	 */
	private IDString[] entries = new IDString[0];

	/**
	 * With 2 entries, index 5 gives entry 1; an empty table gives null.
	 */
	public IDString getString(int index) {
		return entries.length == 0 ? null : entries[index % entries.length];
	}
	
}
