/*
 * A spawner thread inside an object chain, as set up in the editor. It lists which palette entries
 * it draws from and holds its timing and count as `ChainFloatParameter` values resolved against
 * the chain. Flags cover daemon status, looping and resetting after the delay. `getInstanceClass`
 * ties it to `SpawnerThreadInstance`, which runs the thread.
 */
package com.galtetix.probe.content.world.objects.chain;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.game.model.world.objects.chain.SpawnerThreadInstance;

public class SpawnerThreadDefinition extends InstantiableDefinition {

	/**
	 * Indices are not range-checked here against the owning chain's palette array.
	 */
	@EditorFieldName("palette indices") private int[] paletteIndicies;
	@EditorFieldName("deamon thread") private boolean daemonThread;
	@EditorFieldName("looping") private boolean looping;
	@EditorFieldName("thread delay") private ChainFloatParameter delay;
	@EditorFieldName("thread duration") private ChainFloatParameter duration;
	@EditorFieldName("delay between spawns") private ChainFloatParameter delayBetweenSpawns;
	/**
	 * The count is a float parameter, so it can carry a random perturbation; any rounding to a
	 * whole number happens outside this class.
	 */
	@EditorFieldName("number to spawn each time it does") private ChainFloatParameter numberToSpawn;
	@EditorFieldName("reset after normal delay cycle") private boolean resetAfterDelay;
	
	public int[] getPaletteIndicies() {
		return paletteIndicies;
	}
	
	public boolean isDaemonThread() {
		return daemonThread;
	}
	
	public boolean isLooping() {
		return looping;
	}

	public ChainFloatParameter getDelay() {
		return delay;
	}

	public ChainFloatParameter getDuration() {
		return duration;
	}

	public ChainFloatParameter getDelayBetweenSpawns() {
		return delayBetweenSpawns;
	}

	public ChainFloatParameter getNumberToSpawn() {
		return numberToSpawn;
	}

	public boolean isResetAfterDelay() {
		return resetAfterDelay;
	}
	
	/**
	 * The raw `Class` cast is needed because a class literal cannot express the generic bound on
	 * `SpawnerThreadInstance`.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Class<? extends SpawnerThreadInstance<? extends SpawnerThreadDefinition>> getInstanceClass() {
		return (Class) SpawnerThreadInstance.class;
	}
}
