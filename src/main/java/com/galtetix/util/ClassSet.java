/*
 * Sorted set of classes ordered by simple name through one shared comparator.
 */
package com.galtetix.util;

import java.util.Comparator;
import java.util.TreeSet;

public class ClassSet extends TreeSet<Class<?>> implements Cloneable {
	
	private static final long serialVersionUID = -1128690166143278619L;
	
	private static class ClassSimpleNameComparator implements Comparator<Class> {
		private static final ClassSimpleNameComparator instance = new ClassSimpleNameComparator();
		@Override
		public int compare(Class arg0, Class arg1) {
			// TreeSet treats a zero result as a duplicate, so classes that share a simple name in
			// different packages cannot both be stored.
			return arg0.getSimpleName().compareTo(arg1.getSimpleName());
		}
		public static Comparator<Class> getInstance() {
			return instance;
		}		
	}

	public ClassSet () {
		super(ClassSimpleNameComparator.getInstance());
	}
	
	@Override
	public ClassSet clone() {
		return (ClassSet) super.clone();
	}
	
}
