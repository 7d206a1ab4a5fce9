/*
 * Editor-listed table of colors that callers look up by an index that wraps around the list.
 */
package com.galtetix.probe.content.globals;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.util.ExColor4f;

@EditorTopLevelType
@EditorTypeName(value="Color table")
public class ColorTableDefinition extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	/**
	 * This initializer runs after the ContentDefinition constructor, so the table starts empty
	 * whatever initializeForEditor did.
	 */
	@EditorFieldName(value="colors")
	private ExColor4f[] entries = new ExColor4f[0];

	/**
	 * With 3 entries, index 4 returns entry 1; an empty table returns null.
	 */
	public ExColor4f getColor(int index) {
		return entries.length == 0 ? null : entries[index % entries.length];
	}
	
}
