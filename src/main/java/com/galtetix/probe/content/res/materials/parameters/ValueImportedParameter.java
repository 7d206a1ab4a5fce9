/*
 * Uploads a value read from the drawn object's exports, either as a float uniform or as a vec4
 * colour depending on importType. importName names the export that is read.
 */
package com.galtetix.probe.content.res.materials.parameters;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

import org.lwjgl.opengl.GL20;

public class ValueImportedParameter extends UniformParameter {

	private static final long serialVersionUID = 1L;
	
	/**
	 * toString returns the lower-case label instead of the constant name.
	 */
	public static enum IMPORT_TYPES {
		FLOAT("float"), COLOR("color");
		private String s;
		private IMPORT_TYPES(String s) {
			this.s = s;
		}
		public String toString() {
			return s;
		}
	}
	@EditorFieldName("import type")
	private IMPORT_TYPES importType;
	
	@EditorFieldName("import name")
	private IDString importName;
	
	public ValueImportedParameter() {
		
	}

	
	
	public IMPORT_TYPES getImportType() {
		return importType;
	}



	public void setImportType(IMPORT_TYPES importType) {
		this.importType = importType;
	}



	public IDString getImportName() {
		return importName;
	}



	public void setImportName(IDString importName) {
		this.importName = importName;
	}



	@Override
	public void uploadUniform(int uniformIndex, ValueExporter valueSource) {
		// importType must be set, because a switch on a null enum throws NullPointerException.
		switch (importType) {
		case FLOAT:
			GL20.glUniform1f(uniformIndex, valueSource.getExportFloat(importName));
			break;
		case COLOR:
			// A pooled temporary receives the exported colour, so no colour is allocated per
			// upload. It is released only after the upload, so if getExportColor throws, it is not
			// returned to the pool.
			ExColor4f utilColor = ObjectPool.get(ExColor4f.class).get();
			valueSource.getExportColor(importName, utilColor);
			GL20.glUniform4f(uniformIndex, utilColor.x, utilColor.y, utilColor.z, utilColor.w);
			ObjectPool.get(ExColor4f.class).release(utilColor);
			break;
		}
	}

}
