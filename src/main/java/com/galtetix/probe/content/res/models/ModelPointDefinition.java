/*
 * Base for model points: a name, the index of a parent node, and a transform relative to that
 * parent. The full constructor sets all three through the setters, and the no-argument constructor
 * leaves them unset. Nodes and locations both extend this class.
 */
package com.galtetix.probe.content.res.models;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

/**
 * MODEL POINT
 * a point in a possibly hierarchical model structure that is
 * located relative to its parent node.
 */
public class ModelPointDefinition extends ContentDefinition {
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("name")
	private IDString name;
	
	/**
	 * Index into the model's node array; JMS node import leaves -1 for a node that appears in no
	 * child chain.
	 */
	@EditorFieldName("parent node index")
	private int parentNodeIndex;
	
	@EditorFieldName("parent-relative transform")
	private ExTransform relativeTransform;
	
	public ModelPointDefinition() {
		
	}
	
	public ModelPointDefinition(IDString name, int parentNodeIndex, ExTransform transform) {
		setName(name);
		setParentNodeIndex(parentNodeIndex);
		setRelativeTransform(transform);
	}
	
	@Override
	public IDString getName() {
		return name;
	}

	public void setName(IDString name) {
		this.name = name;
	}

	public int getParentNodeIndex() {
		return parentNodeIndex;
	}

	public void setParentNodeIndex(int parentNode) {
		this.parentNodeIndex = parentNode;
	}

	public ExTransform getRelativeTransform() {
		return relativeTransform;
	}

	public void setRelativeTransform(ExTransform relativeTransform) {
		this.relativeTransform = relativeTransform;
	}
}
