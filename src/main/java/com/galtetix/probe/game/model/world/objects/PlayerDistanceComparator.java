/*
 * Sorts objects nearest first by the squared player distance recorded on the last frame.
 */
package com.galtetix.probe.game.model.world.objects;

import com.galtetix.probe.content.world.objects.ObjectDefinition;

import java.util.Comparator;

public class PlayerDistanceComparator 
	implements Comparator<ObjectInstance<? extends ObjectDefinition>> {
	
	@Override
	public int compare(
			ObjectInstance<? extends ObjectDefinition> first, 
			ObjectInstance<? extends ObjectDefinition> second) {
		
		float difference = first.getLastFramePlayerDistanceSquared() -
				second.getLastFramePlayerDistanceSquared();
		
		// Returns the sign rather than casting the float difference to int, so a gap such as 0.4
		// still gives 1 rather than 0.
		if(difference > 0)
			return 1;
		if(difference < 0)
			return -1;
		
		return 0;
	}
}
