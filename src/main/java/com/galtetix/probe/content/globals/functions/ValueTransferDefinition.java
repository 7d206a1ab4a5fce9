/*
 * copies one named value from a source exporter into a destination exporter, possibly under a
 * different name, with importType choosing float or color copying.
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.res.materials.parameters.ValueImportedParameter;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

public class ValueTransferDefinition extends ContentDefinition {
	private static final long serialVersionUID = 1;
	
	@EditorFieldName("spawner import-from name")	private IDString importName;
	@EditorFieldName("spawned export-to name")		private IDString exportName;
	@EditorFieldName("import type")					ValueImportedParameter.IMPORT_TYPES importType;

	public void apply(ValueExporter destination, ValueExporter source, ExColor4f utilColor){
		// only FLOAT and COLOR copy anything; every other import type reaches default and leaves
		// destination unchanged. A null importType throws NullPointerException at the switch.
		switch(importType){
		case FLOAT:
			destination.setExportFloat(exportName, source.getExportFloat(importName));
			break;
		case COLOR:
			// utilColor is overwritten here and only carries the value between the two calls.
			source.getExportColor(importName, utilColor);
			destination.setExportColor(exportName, utilColor);
			break;
		default:
			break;
		}		
	}	
}
