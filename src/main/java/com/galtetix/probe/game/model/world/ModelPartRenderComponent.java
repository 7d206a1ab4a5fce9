/*
 * Builds a render component for one model part by passing the part's data and its resolved
 * material, together with the renderable and a local order, to WorldInstanceRenderComponent.
 */
package com.galtetix.probe.game.model.world;

import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.models.ModelPartDefinition;

public class ModelPartRenderComponent extends WorldInstanceRenderComponent {

	// ****************************************************** Constructors ***

	public ModelPartRenderComponent(ModelPartDefinition part, WorldInstance<?> renderable, int localOrder) {
		super(part.getData(), (MaterialDefinition) part.getMaterial().getReference(), renderable, localOrder);
	}
}
