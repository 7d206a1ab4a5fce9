/*
 * store of named floats, strings and colors, each kind keyed by IDString and queried, written and
 * cleared separately. ValueTransferDefinition reads one such store and writes another.
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

/**
 * collection of named export fields (floats, strings and colors), keyed by {@link IDString}.
 */
public interface ValueExporter {
	public static final float DEFAULT_EXPORT_FLOAT = 0f;
	public static final IDString DEFAULT_EXPORT_STRING = new IDString();
	public static final ExColor4f DEFAULT_EXPORT_COLOR = new ExColor4f(0f, 0f, 0f, 1f);
	
	public static final String EXPORT_NAME_PREFIX = "EXPORT_NAME";

	public abstract boolean containsExportFloat(IDString key);
	public abstract boolean containsExportColor(IDString key);
	public abstract boolean containsExportString(IDString key);
	
	public abstract float getExportFloat(IDString key);
	public abstract void setExportFloat(IDString key, float value);
	public abstract void clearExportFloats();
	
	public abstract IDString getExportString(IDString key);
	public abstract void setExportString(IDString key, IDString value);
	public abstract void clearExportStrings();
	
	/**
	 * writes the color into the caller's outColor instead of returning a new one.
	 * ValueTransferDefinition passes its utilColor here and then hands that same object to
	 * setExportColor.
	 */
	public abstract void getExportColor(IDString key, ExColor4f outColor);
	public abstract void setExportColor(IDString key, ExColor4f value);
	public abstract void clearExportColors();
	
	public abstract void clearAllExports();
}
