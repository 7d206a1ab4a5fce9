/*
 * Pauses the level event thread for a fixed number of seconds set in the editor, then counts as
 * done.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

/**
 * A level event which sleeps the level event thread.
 */
public class SleepEvent
        extends LevelEvent {

    /**
     * Sleep time title format.
     */
    private static final String TITLE_SLEEP_TIME = "Sleep %f seconds";

    /**
     * The serial version UID.
     */
    private static final long  serialVersionUID = 1L;
    /**
     * Seconds to sleep; the editor keeps it at zero or above.
     */
    @EditorFieldName("sleep time")
    @EditorFieldNumericValue(min = 0)
    private float              sleepTime;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean event(final LevelInstance<? extends LevelDefinition> source,
            final LevelEventThread<? extends LevelEventThreadDefinition> thread, final float timeDelta) {
        // Passes true, where SleepUntilEvent's repeated polling sleep passes false.
        thread.sleep(this.sleepTime, true);
        // The event ends right after scheduling the sleep; the wait itself is left to the thread.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // %f prints six decimals, so 2.5 gives "Sleep 2.500000 seconds".
        return String.format(SleepEvent.TITLE_SLEEP_TIME, this.sleepTime);
    }
}
