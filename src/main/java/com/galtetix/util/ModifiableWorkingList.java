package com.galtetix.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Edits go to modificationList. Iteration and workingListContains read workingList, which only
 * changes in refreshWorkingList, so edits do not disturb a running iteration.
 */
public class ModifiableWorkingList<T> implements Iterable<T>{

	private LinkedList<T> modificationList = new LinkedList<T>();
	private final LinkedList<T> workingList = new LinkedList<T>();
	private boolean changedSinceLastUpdate = false;
	
	/**
	 * This is a meant for synchronized "update" threads to call. <p>
	 * No synchronization is done within this method. Synchronize the Working set on the working set in order to call this method.
	 */
	public void refreshWorkingList() {
		if (changedSinceLastUpdate) {
			workingList.clear();
			workingList.addAll(modificationList);
		}
	}
	
	public boolean remove (T element) {
		if (modificationList.remove(element)) {
			changedSinceLastUpdate = true;
			return true;
		}
		return false;
	}
	
	public void add (T element) {
		modificationList.add(element);
		changedSinceLastUpdate = true;
	}
	
	public void addFirst (T element) {
		modificationList.addFirst(element);
		changedSinceLastUpdate = true;
	}
	
	public void addLast (T element) {
		modificationList.addLast(element);
		changedSinceLastUpdate = true;
	}
	
	public boolean workingListContains (T element) {
		return workingList.contains(element);
	}
	
	public boolean modificationListContains (T element) {
		return modificationList.contains(element);
	}
	
	/**
	 * Returns the detached old list. workingList keeps its contents until the next refresh.
	 */
	public List<T> clear () {
		List<T> oldModificationList = modificationList;
		modificationList = new LinkedList<T>();
		changedSinceLastUpdate = true;
		return oldModificationList;
	}
	
	public int workingSize () {
		return workingList.size();
	}
	
	public int trueSize () {
		return modificationList.size();
	}

	@Override
	public Iterator<T> iterator() {
		return workingList.iterator();
	}

}
