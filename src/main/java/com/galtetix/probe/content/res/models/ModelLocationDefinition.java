/*
 * A named point on a model, placed by a transform relative to the node whose index it holds; JMS
 * import builds these from the location lines.
 */
package com.galtetix.probe.content.res.models;

import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

public class ModelLocationDefinition extends ModelPointDefinition {
	private static final long serialVersionUID = 1L;
	
	public ModelLocationDefinition() {
		
	}
	
	public ModelLocationDefinition(IDString name, int parentNodeIndex, ExTransform transform) {
		super(name, parentNodeIndex, transform);
	}
}
