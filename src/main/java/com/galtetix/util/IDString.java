/*
 * Maps each string to an integer id through a process-wide map, so equals and hashCode compare one
 * int while compareTo orders by text. Equal strings share an id within one run.
 */
package com.galtetix.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * IDs are unique to the string they are generated from, so equal strings share an id. 
 * IDString is immutable.
 */
@SuppressWarnings("rawtypes")
public class IDString implements Serializable, Comparable<IDString> {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Entries are only added, never removed, so the map grows with every distinct string seen.
	 */
	private static final HashMap<String, Integer> ids = new HashMap<String, Integer>(); //strings to unique IDs.
	private static int lastID = 0;
	
	public static final IDString EMPTY_ID_STRING = new IDString("");
	
	private static int generateID (String string) {
		if (string==null)
			string = "";
		Integer i = null;
		// Lookup and insertion share one lock so that two threads registering the same new string
		// get one id.
		synchronized (ids) {
			i = ids.get(string);
			if (i == null) {
				// Pre-increment makes ids start at 1; the first one goes to EMPTY_ID_STRING during
				// class initialization.
				ids.put(string, i=++lastID);
			}
		}
		return i;
	}

	private final String string;
	private final boolean empty;
	private transient int id;
	
	public IDString (String id) {
		if (id == null) { // store this and hand you a number
			id = "";
		} 
		string = id;
		empty = string.isEmpty();
		this.id = generateID(string);
	}
	
	public IDString () {
		this("");
	}

	@Override
	public String toString () {
		return string == null ? "" : string;
	}
	
	@Override
	public int hashCode () {
		return id;
	}
	
	@Override
	public boolean equals (Object o) {
		if (o==null) return false;
		if (!(o instanceof IDString)) return false;
		IDString i = (IDString)o;
		if (id == i.id) return true;
		return false;
	}
	
	public boolean isEmpty () {
		return empty;
	}
	
	private void writeObject (ObjectOutputStream o) throws IOException {
		o.defaultWriteObject();
	}
	
	@SuppressWarnings("unused")
	private void readObject (ObjectInputStream o) throws IOException, ClassNotFoundException {
		o.defaultReadObject();
		// The id is transient, so it is looked up again from the string; ids may differ between
		// runs.
		id = generateID(string);
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(IDString arg0) {
		if (string == null) {
			if (arg0.string == null) return 0;
			return -1;
		}
		if (arg0.string == null) return 1;
		return string.compareTo(arg0.string);
	}
	
}
