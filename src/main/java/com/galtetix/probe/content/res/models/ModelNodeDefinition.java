/*
 * A skeleton node that keeps its place in the tree as indices into the model's node array. Its
 * children form a chain: the first child index leads to one child, and each child's next sibling
 * index leads to the next, with -1 ending the chain. Parent indices are set from these chains when
 * the nodes are read.
 */
package com.galtetix.probe.content.res.models;

import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

/**
 * MODEL NODE
 * A node in a skeleton model hierarchy.
 */
public class ModelNodeDefinition extends ModelPointDefinition {
	private static final long serialVersionUID = 1L;
	/**
	 * Index of the next node with the same parent, or -1 at the end of the chain.
	 */
	private int nextSiblingIndex;
	private int firstChildIndex;
	
	public ModelNodeDefinition() {
		
	}
	
	public ModelNodeDefinition(IDString name, int parentNodeIndex, ExTransform transform, int firstChildIndex, int firstSiblingIndex) {
		super(name, parentNodeIndex, transform);
		setFirstChildIndex(firstChildIndex);
		setNextSiblingIndex(firstSiblingIndex);
	}

	public int getNextSiblingIndex() {
		return nextSiblingIndex;
	}

	public void setNextSiblingIndex(int firstSiblingIndex) {
		this.nextSiblingIndex = firstSiblingIndex;
	}

	public int getFirstChildIndex() {
		return firstChildIndex;
	}

	public void setFirstChildIndex(int firstChildIndex) {
		this.firstChildIndex = firstChildIndex;
	}
}
