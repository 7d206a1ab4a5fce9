package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.parameters.ValueImportedParameter;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

/**
 * A named constant that an instance writes into its exports when it is set up.
 */
public class ObjectConstantDefinition extends ContentDefinition {

	// +++++ Static members +++++

	private static final long	serialVersionUID	= 1L;

	// +++++ Properties +++++

	private IDString			name;
	@EditorFieldName("value type")
	private ValueImportedParameter.IMPORT_TYPES type = ValueImportedParameter.IMPORT_TYPES.FLOAT;
	@EditorFieldName("float value")
	private float				floatValue;
	@EditorFieldName("color value")
	private ExColor4f			colorValue;

	// +++++ Methods +++++

	@Override
	public IDString getName() {
		return name;
	}

	public void setName(IDString name) {
		this.name = name;
	}

	public void setType(ValueImportedParameter.IMPORT_TYPES type) {
		this.type = type;
	}

	public void setFloatValue(float floatValue) {
		this.floatValue = floatValue;
	}

	public void setColorValue(ExColor4f colorValue) {
		this.colorValue = colorValue;
	}

	/**
	 * Writes the constant under name into dest, as a float or a color by its type.
	 */
	public void apply(ValueExporter dest) {
		switch (type) {
		case FLOAT:
			dest.setExportFloat(name, floatValue);
			break;
		case COLOR:
			dest.setExportColor(name, colorValue);
			break;
		default:
			break;
		}
	}
}
