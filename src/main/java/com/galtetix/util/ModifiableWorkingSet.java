package com.galtetix.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Edits go to modificationSet. iterator, workingSetIterator and updateSetContains read workingSet,
 * which refreshWorkingSet copies over.
 */
public class ModifiableWorkingSet<T> implements Iterable<T> {

	private HashSet<T> modificationSet = new HashSet<T>();
	private final HashSet<T> workingSet = new HashSet<T>();
	private boolean changedSinceLastUpdate = false;
	
	/**
	 * This is a meant for synchronized "update" threads to call. <p>
	 * No synchronization is done within this method. Synchronize the Working set on the working set in order to call this method.
	 */
	public void refreshWorkingSet() {
		if (changedSinceLastUpdate) {
			workingSet.clear();
			workingSet.addAll(modificationSet);
		}
	}
	
	public boolean remove (T element) {
		if (modificationSet.remove(element)) {
			changedSinceLastUpdate = true;
			return true;
		}
		return false;
	}
	
	/**
	 * A duplicate add returns false and does not mark a change.
	 */
	public boolean add (T element) {
		if (modificationSet.add(element)) {
			changedSinceLastUpdate = true;
			return true;
		}
		return false;
	}
	
	public boolean updateSetContains (T element) {
		return workingSet.contains(element);
	}
	
	public boolean modificationSetContains (T element) {
		return modificationSet.contains(element);
	}
	
	/**
	 * Unlike ModifiableWorkingList.clear, this empties workingSet at once, and the old
	 * modificationSet is handed back.
	 */
	public Set<T> clear () {
		Set<T> oldModificationSet = modificationSet;
		modificationSet = new HashSet<T>();
		workingSet.clear();
		return oldModificationSet;
	}
	
	/**
	 * Iterates the live modification set, not the snapshot.
	 */
	public Iterator<T> modificationSetIterator () {
		return modificationSet.iterator();
	}
	
	public Iterator<T> workingSetIterator () {
		return workingSet.iterator();
	}
	
	public int workingSize () {
		return workingSet.size();
	}
	
	public int trueSize () {
		return modificationSet.size();
	}

	@Override
	public Iterator<T> iterator() {
		return workingSet.iterator();
	}

}
