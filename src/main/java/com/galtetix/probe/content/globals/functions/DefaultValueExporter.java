/*
 * Stores named floats, strings and colours in three separate maps, so one name can hold a value of
 * each kind at once. A read of a missing name returns a fallback (0, a new IDString, or the
 * default colour) instead of null. The contains methods tell an absent entry apart from a stored
 * value that equals the fallback.
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;
import com.galtetix.util.IDStringMap;

public class DefaultValueExporter implements ValueExporter {
	
	private final IDStringMap<Float> floats;
	private final IDStringMap<IDString> strings;
	private final IDStringMap<ExColor4f> colors;
	
	public DefaultValueExporter() {
		floats = new IDStringMap<>();
		strings = new IDStringMap<>();
		colors = new IDStringMap<>();
	}

	@Override
	public float getExportFloat(IDString name) {
		Float f = floats.get(name);
		// A missing name reads as 0, the same as a stored 0; containsExportFloat is the way to
		// tell them apart.
		return (f == null) ? 0.f : f.floatValue();
	}

	@Override
	public void setExportFloat(IDString name, float value) {
		floats.put(name, value);
	}

	@Override
	public void clearExportFloats() {
		floats.clear();
	}

	@Override
	public IDString getExportString(IDString name) {
		IDString s = strings.get(name);
		// Each miss builds a fresh IDString rather than returning a shared instance.
		return (s == null) ? new IDString() : s;
	}

	@Override
	public void setExportString(IDString name, IDString value) {
		strings.put(name, value);
	}

	@Override
	public void clearExportStrings() {
		strings.clear();
	}

	@Override
	public void getExportColor(IDString name, ExColor4f dest) {
		// The result is written into the caller's dest with set, and the map entry is never handed
		// out.
		ExColor4f c = colors.get(name);
		if (c == null)
			dest.set(ValueExporter.DEFAULT_EXPORT_COLOR);
		else
			dest.set(c);
	}

	@Override
	public void setExportColor(IDString name, ExColor4f value) {
		// Stores a new ExColor4f built from value rather than the caller's object itself.
		colors.put(name, new ExColor4f(value));
	}

	@Override
	public void clearExportColors() {
		colors.clear();
	}

	@Override
	public void clearAllExports() {
		clearExportFloats();
		clearExportStrings();
		clearExportColors();
	}

	@Override
	public boolean containsExportFloat(IDString name) {
		return floats.containsKey(name);
	}

	@Override
	public boolean containsExportColor(IDString name) {
		return colors.containsKey(name);
	}

	@Override
	public boolean containsExportString(IDString name) {
		return strings.containsKey(name);
	}
}
