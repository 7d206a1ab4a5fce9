/*
 * Sorted map keyed by IDString, ordered by the key text.
 */
package com.galtetix.util;

import java.util.TreeMap;

public class IDStringMap<V> extends TreeMap<IDString,V> {
	
	private static final long serialVersionUID = 1L;
	
}
