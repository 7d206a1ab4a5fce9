/*
 * Plays the events of a sequence definition in order. Each event has a delay and a duration, and
 * each of its parts is a placement request that is spawned over that duration. updateInternal adds
 * frame time and finishes any events that have ended, spawning whatever they still owe. It then
 * spawns the current event's parts in line with each part's distribution curve. resetSpawnCounts
 * builds the per-part arrays of wanted and already spawned counts each time the event changes.
 * Location lookups fall back to a delegate, either the parent or the spawning instance, and the
 * delegate is dropped once it is in a different level.
 */
package com.galtetix.probe.game.model.world.fx;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.fx.sequence.FxSequenceEvent;
import com.galtetix.probe.content.world.fx.sequence.FxSequenceEventSpawner;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.WorldInstance;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

public class FxSequenceInstance<Def extends FxSequenceDefinition> extends PlayableFxAttachmentInstance<Def> {

    // searched for locations when this instance has no matching location of its own
    private WorldInstance<?> locationSearchDelegate;

    /**
     * Index into the definition's events; it wraps back to 0 after the last event.
     */
    private int currentEventIndex;
    /**
     * Time since the current event began, counting its delay.
     */
    private float currentEventTime;
    /**
     * Both arrays are indexed by part of the current event, and resetSpawnCounts rebuilds them
     * together.
     */
    private int[] currentEventSpawnCounts;
    private int[] desiredEventSpawnCounts;

    private boolean finishedPlaying;
    private boolean stopping;

    @Override
    protected void initializeForNewDefinition() {
        super.initializeForNewDefinition();
        currentEventIndex = 0;
        currentEventTime = 0.0f;
        finishedPlaying = false;
        stopping = false;
        // The event index must already be 0 here, because resetSpawnCounts sizes the arrays from
        // the event at that index.
        resetSpawnCounts();
    }

    @Override
    protected void disposeForOldDefinition() {
        super.disposeForOldDefinition();
        currentEventSpawnCounts = null;
        desiredEventSpawnCounts = null;
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        // A delegate that has left this instance's level is forgotten, so lookups never reach into
        // another level.
        if (locationSearchDelegate != null && locationSearchDelegate.getLevel() != getLevel()) {
            locationSearchDelegate = null;
        }

        if (isInPlayingState()) {
            currentEventTime += delta;
            FxSequenceEvent[] events = getDefinition().getEvents();
            // A sequence with no events finishes at once, and it sets hasPlayed so that the base
            // class can end it.
            if (events.length == 0) {
                finishedPlaying = true;
                setHasPlayed(true);
                return;
            }
            // An event that has already ended first spawns every part's remaining count, so a
            // large frame time skips no spawns. For example, with delay 0.5, duration 1 and time
            // 1.8, the remainder is spawned and 0.3 carries into the next event.
            FxSequenceEvent currEvent = events[currentEventIndex];

            //check: did this spawn end before last frame, or un-delayed time = 0?
            while (currEvent.getDelay() + currEvent.getDuration() <= currentEventTime) {

                // catch up
                FxSequenceEventSpawner[] parts = currEvent.getParts();
                for (int i = 0; i < parts.length; i++) {
                    spawn(desiredEventSpawnCounts[i] - currentEventSpawnCounts[i], parts, i);
                }

                // advance times so as to capture the total overshoot, rather than rounding down to 0
                currentEventTime -= currEvent.getDelay() + currEvent.getDuration();


                // When a stop was asked for, the sequence finishes after the current event instead
                // of moving on.
                if (stopping) {
                    finishedPlaying = true;
                    return;
                }

                // loop to next event
                currentEventIndex++;
                // After the last event the index wraps to 0 and the counts are rebuilt, so the
                // next play starts from the first event.
                if (currentEventIndex >= events.length) {
                    currentEventIndex = 0;
                    currEvent = events[currentEventIndex];
                    resetSpawnCounts();
                    finishedPlaying = true;
                    setHasPlayed(true);
                    return;
                }
                currEvent = events[currentEventIndex];
                resetSpawnCounts();

                if (currEvent.getDelay() + currEvent.getDuration() <= 0.001f) {
                    // the new event ends immediately
                    //   so reset the time and let the spawning below apply it
                    currentEventTime = 0.0f;
                    break;
                }
            }

            //if we are still counting delay time, do nothing else.
            if (currEvent.getDelay() <= currentEventTime) {
                FxSequenceEventSpawner[] parts = currEvent.getParts();
                for (int i = 0; i < parts.length; i++) {

                    //find out how far we are in the event
                    float percentThroughEventDuration = MiscUtil.friendlyFraction(currentEventTime - currEvent.getDelay(), currEvent.getDuration());

                    // The distribution value times the wanted count gives a running target, and
                    // the increase over what has been spawned is spawned now. For example, with 10
                    // wanted, a curve value of 0.45 truncates to 4, so with 3 already spawned one
                    // more is spawned.
                    int numToSpawnNow = (int) (desiredEventSpawnCounts[i] * parts[i].getSpawnDistribution().eval(percentThroughEventDuration)) - currentEventSpawnCounts[i];

                    spawn(numToSpawnNow, parts, i);
                }
            }
        }
    }

    /**
     * Each part is a placement request, so one request is made per instance, with this sequence as
     * the source; the spawned count then goes up by number.
     */
    private void spawn(int number, FxSequenceEventSpawner[] spawners, int i) {
        for (int j = 0; j < number; j++) {
            handlePlacementRequest(spawners[i], this);
        }
        currentEventSpawnCounts[i] += number;
    }

    @Override
    public Node.LocationHandle getMatchingLocations(IDString locationName) {
        // This instance's own locations come first; the delegate is asked only when they match
        // nothing, and its result is used only if it finds a match.
        Node.LocationHandle h = super.getMatchingLocations(locationName);
        if (h.isEmptyMatch() && locationSearchDelegate != null) {
            Node.LocationHandle h2 = locationSearchDelegate.getMatchingLocations(locationName);
            if (!h2.isEmptyMatch()) {
                return h2;
            }
        }
        return h;
    }

    @Override
    public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level) {
        super.placeSelfInLevel(level);
        // The level records the sequence so it can track it, and removeSelfFromLevelInternal
        // undoes this.
        level.recordSequence(this);
    }

    @Override
    public void removeSelfFromLevelInternal() {
        // Unrecording comes before the base removal, so it uses the level this instance was in
        // before that removal runs.
        getLevel().unrecordSequence(this);
        super.removeSelfFromLevelInternal();
    }

    @Override
    public void setParent(PlaceableInstance<? extends PlaceableDefinition> parent) {
        super.setParent(parent);
        // A parent replaces any spawner that WorldInstance.handlePlacementRequest set as the
        // delegate.
        locationSearchDelegate = parent;
    }

    @Override
    protected void internalPlay() {
        finishedPlaying = false;
        stopping = false;
    }

    @Override
    protected void internalStopNow() {
        // Finishing at once lets the base update clear the playing state on its next pass.
        finishedPlaying = true;
    }

    @Override
    protected void internalStopSoon() {
        // Stopping soon and stopping eventually act the same here: the sequence finishes once the
        // current event ends.
        stopping = true;
    }

    @Override
    protected void internalStopEventually() {
        stopping = true;
    }

    @Override
    protected boolean internalIsFinishedPlaying() {
        return finishedPlaying;
    }

    public WorldInstance<?> getLocationSearchDelegate() {
        return locationSearchDelegate;
    }

    public void setLocationSearchDelegate(WorldInstance<?> spawner) {
        this.locationSearchDelegate = spawner;
    }

    /**
     * Each part's wanted count is interpolated between its lower and upper bounds. The fraction
     * used is the attachment scale if the part scales with the attachment, and a random value from
     * 0 to 1 if not. For example, with bounds 2 and 6 and a scale of 0.5, the wanted count is 4.
     */
    protected void resetSpawnCounts() {
        FxSequenceEvent[] events = getDefinition().getEvents();
        if (events.length == 0) {
            // nothing to spawn for a sequence without events
            currentEventSpawnCounts = new int[0];
            desiredEventSpawnCounts = new int[0];
            return;
        }
        FxSequenceEventSpawner[] parts = events[currentEventIndex].getParts();
        currentEventSpawnCounts = new int[parts.length];
        desiredEventSpawnCounts = new int[parts.length];

        for (int x = 0; x < parts.length; x++) {
            float amt;
            if (parts[x].isScaleCountWithAttachment()) {
                amt = getAttachmentScale();
            } else {
                amt = MiscUtil.randomRangef(0.0f, 1.0f);
            }

            desiredEventSpawnCounts[x] = MiscUtil.lerp(
                    parts[x].getSpawnCountLower(),
                    parts[x].getSpawnCountUpper(), amt);
        }

    }
}
