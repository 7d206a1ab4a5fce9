/*
 * Runs a definition's list of level events in order, advancing while each event returns true and
 * stopping at the first one that returns false, which then runs again on the next update. An event
 * can pause the thread with sleep, and the update counts that sleep down before any event runs. At
 * the end of the list the index wraps to zero, and a non-looping thread then turns itself off.
 * Threads sort by definition name.
 */
package com.galtetix.probe.game.model.world.levelevents;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.LevelInstance;

public class LevelEventThread<Def extends LevelEventThreadDefinition> extends
		ContentInstance<Def> implements Comparable<LevelEventThread<Def>> {
	
	/**
	 * Level handed to each event; only setLevel writes it, so it must be set before the first
	 * active update.
	 */
	private LevelInstance<? extends LevelDefinition> level;
	private boolean active;
	private int eventIndex;
	private boolean sleeping;
	private float sleepTime;
	private float sleptTime;
	private boolean resetSleepTimer;
	
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		eventIndex = 0;
		sleepTime = 0;
		sleptTime = 0;
		sleeping = false;
		active = getDefinition().isInitiallyActive();
		resetSleepTimer = false;
	}
	
	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
		eventIndex = 0;
		sleepTime = 0;
		sleptTime = 0;
		sleeping = false;
		active = false;
		resetSleepTimer = false;
	}
	
	@Override
	protected void updateInternal(float delta) {
		if(!active)
			return;
		
		if(sleeping)
			sleptTime += delta;
		
		// This runs even when the thread is not sleeping, and with resetSleepTimer false the slept
		// time keeps building across sleeps: after sleep(1, false) ends at 1.5 slept, a later
		// sleep(2, false) wakes after only 0.5 more.
		if(sleptTime > sleepTime) {
			sleeping = false;
			if(resetSleepTimer)
				sleptTime = 0;
		}
		
		LevelEvent[] events = getDefinition().getEvents();
		
		//No point
		if(events.length == 0)
			return;
		
		//Advance through events as long as each one reports it has finished
		while(
				active && 
				!sleeping && 
				events[eventIndex].event(level, this, delta)) {
			
			eventIndex++;
			if(eventIndex < events.length)
				continue;
						
			eventIndex = 0;
			if(!getDefinition().isLooping())
				active = false;
			
			// Limits the thread to one pass through the list per update, so a looping thread whose
			// events all finish at once does not spin forever.
			break;
		}
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public float getSleepTime() {
		return sleepTime;
	}
	
	public float getSleptTime() {
		return sleptTime;
	}
	
	public void sleep(float time, boolean resetSleepTimer) {
		sleeping = true;
		sleepTime = time;
		if(resetSleepTimer)
			sleptTime = 0;
		
		this.resetSleepTimer = resetSleepTimer;
	}
	
	public LevelInstance<? extends LevelDefinition> getLevel() {
		return level;
	}
	
	public void setLevel(LevelInstance<? extends LevelDefinition> level) {
		this.level = level;
	}
	
	@Override
	public int compareTo(LevelEventThread<Def> other) {
		return getDefinition().getName().compareTo(other.getDefinition().getName());
	}
}
