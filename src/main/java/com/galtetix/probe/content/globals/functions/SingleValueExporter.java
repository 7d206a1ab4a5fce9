/*
 * A ValueExporter with one float, one string and one colour slot that ignores every name, so all
 * names read and write the same slot. The clear methods do nothing and the contains methods return
 * true for every name, so a value lasts until it is overwritten. Given to CompositeFunction.apply,
 * it reads the same float for a and b and writes the result over it.
 */
package com.galtetix.probe.content.globals.functions;

import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

public class SingleValueExporter implements ValueExporter {
	
	private float f;
	private IDString s;
	/**
	 * Final and changed only in place through set, so the same object lives as long as the
	 * exporter.
	 */
	private final ExColor4f c;

	public SingleValueExporter() {
		this(null, 0.f, null);
	}
	
	public SingleValueExporter(float f) {
		this(null, f, null);
	}
	
	public SingleValueExporter(IDString s) {
		this(s, 0.f, null);
	}
	
	public SingleValueExporter(ExColor4f c) {
		this(null, 0.f, c);
	}
	
	public SingleValueExporter(IDString s, float f, ExColor4f c) {
		this.f = f;
		// A null string or colour falls back to the interface defaults. The colour is always
		// stored as a new ExColor4f rather than as the default object or the caller's object.
		this.s = (s == null) ? DEFAULT_EXPORT_STRING : s;
		this.c = (c == null) ? new ExColor4f(DEFAULT_EXPORT_COLOR) : new ExColor4f(c);
	}
	
	public float getExportFloat(IDString name) {
		return f;
	}
	
	public void setExportFloat(IDString name, float value) {
		f = value;
	}
	
	public void clearExportFloats() {
		
	}
	
	public IDString getExportString(IDString name) {
		return s;
	}
	
	public void setExportString(IDString name, IDString value) {
		// Unlike the constructor, this stores value as given, with no fallback for null.
		s = value;
	}
	
	public void clearExportStrings() {
		
	}
	
	public void getExportColor(IDString name, ExColor4f dest) {
		dest.set(c);
	}
	
	public void setExportColor(IDString name, ExColor4f value) {
		c.set(value);
	}
	
	public void clearExportColors() {
		
	}
	
	public void clearAllExports() {
		
	}
	
	public boolean containsExportFloat(IDString name) {
		return true;
	}

	public boolean containsExportColor(IDString name) {
		return true;
	}

	public boolean containsExportString(IDString name) {
		return true;
	}
}
