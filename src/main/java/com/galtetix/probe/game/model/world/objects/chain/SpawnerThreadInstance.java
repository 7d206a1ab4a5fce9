/*
 * Drives one timeline of a chain. Each cycle lasts delay plus duration, both evaluated against the
 * owning chain. Nothing happens during the delay. After it, a batch of palette entries is spawned
 * at the start of every spawn interval, and the palette index advances as entries are spawned and
 * intervals pass. A non-looping thread marks itself finished after its first full cycle.
 */
package com.galtetix.probe.game.model.world.objects.chain;

import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainPaletteEntry;
import com.galtetix.probe.content.world.objects.chain.SpawnerThreadDefinition;
import com.galtetix.probe.game.model.ContentInstance;

public class SpawnerThreadInstance<Def extends SpawnerThreadDefinition>
		extends ContentInstance<Def>
{
	private ChainInstance<? extends ChainDefinition> owner;
	
	private int currentPaletteEntryIndex;
	private float currentCycleTime;
	private float currentPaletteEntryTime;
	private boolean finished;

	/**
	 * @see com.galtetix.probe.game.model.ContentInstance#initializeForNewDefinition()
	 */
	@Override
	protected void initializeForNewDefinition()
	{
		super.initializeForNewDefinition();
		
		currentPaletteEntryIndex = 0;
		currentCycleTime = 0.0f;
		currentPaletteEntryTime = 0.0f;
		finished = false;
	}
	
	/**
	 * @see com.galtetix.probe.game.model.ContentInstance#disposeForOldDefinition()
	 */
	@Override
	protected void disposeForOldDefinition()
	{
		super.disposeForOldDefinition();
	}	
	
	/**
	 * @see com.galtetix.probe.game.model.ContentInstance#updateInternal(float)
	 */
	@Override
	protected void updateInternal(float delta)
	{
		if(finished)
		{
			return;
		}
		
		currentCycleTime += delta;
		
		int[] paletteIndicies = getDefinition().getPaletteIndicies();
		// With no palette indices, cycle time still grows but nothing is spawned.
		if(paletteIndicies.length == 0)
		{
			return;
		}
		
		SpawnerThreadDefinition def = getDefinition();
		
		// Example: delay 1, duration 2 and cycle time 3.5 leaves 0.5 after one pass. A non-looping
		// thread is marked finished, but the rest of this tick still runs.
		while(def.getDelay().get(owner) + def.getDuration().get(owner) <= currentCycleTime)
		{
			if(!def.isLooping())
			{
				finished = true;
			}
			
			currentCycleTime -= def.getDelay().get(owner) + def.getDuration().get(owner);
			if(def.isResetAfterDelay())
			{
				currentPaletteEntryIndex = 0;
			}
			
			if(def.getDelay().get(owner) + def.getDuration().get(owner) <= 0.001f)
			{
				//a cycle of (almost) no length would never leave this loop,
				//so drop the remaining time and stop here
				currentCycleTime = 0.0f;
				break;
			}
		}
		
		// The spawn interval time is not reset when a cycle wraps, so an interval in progress
		// carries over into the next cycle.
		if(def.getDelay().get(owner) <= currentCycleTime)
		{
			// A batch is spawned only when the interval time is exactly 0, that is, on the first
			// tick of each spawn interval.
			if(currentPaletteEntryTime == 0.0f)
			{
				spawn((int)def.getNumberToSpawn().get(owner));
			}
			
			currentPaletteEntryTime += delta;
			// Example: with 0.5 s between spawns and 0.6 s accumulated, the index advances and the
			// time resets to 0, dropping the extra 0.1, so the next tick spawns again.
			while(def.getDelayBetweenSpawns().get(owner) <= currentPaletteEntryTime)
			{
				currentPaletteEntryIndex++;
				if(currentPaletteEntryIndex >= paletteIndicies.length)
				{
					currentPaletteEntryIndex = 0;
				}
				
				currentPaletteEntryTime = 0.0f;
				
				if(def.getDelayBetweenSpawns().get(owner) == 0.0f)
				{
					//to make sure we dont get stuck in a loop(!!)
					break;
				}
			}
		}
	}
	
	private void spawn(int numberToSpawn)
	{
		int[] ind = getDefinition().getPaletteIndicies();
		ChainPaletteEntry[] e = owner.getDefinition().getPalette();
		for(int i = 0;
				i < numberToSpawn;
				i++)
		{
			// The thread's index list maps into the chain's palette. Each entry is placed relative
			// to the chain, and the index wraps to 0 after the last one.
			owner.handlePlacementRequest(e[ind[currentPaletteEntryIndex]], owner);
			
			currentPaletteEntryIndex++;
			if(currentPaletteEntryIndex >= getDefinition().getPaletteIndicies().length)
			{
				currentPaletteEntryIndex = 0;
			}
		}
	}

	/**
	 * @param chain the owner to set
	 */
	public void setOwner(ChainInstance<? extends ChainDefinition> chain)
	{
		this.owner = chain;
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished()
	{
		return finished;
	}
}
