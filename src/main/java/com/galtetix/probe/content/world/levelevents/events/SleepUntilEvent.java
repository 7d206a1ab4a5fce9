package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;
import com.galtetix.probe.game.model.world.objects.UnitInstance;

/**
 * A level event which sleeps the level event thread until certain conditions are met.
 */
public class SleepUntilEvent extends LevelEvent {

    /**
     * Sleep until title format.
     */
    private static final String TITLE_SLEEP_UNTIL = "Sleep until %s, check every %f seconds";
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The condition to check for.
     */
    @EditorFieldName("wake condition")
    private SLEEP_UNTIL_CONDITIONS condition;
    /**
     * The check timeframe.
     */
    @EditorFieldName("check interval")
    @EditorFieldNumericValue(min = 0)
    private float checkTime = 0.5f;
    /**
     * The timeout - ends polling after the value is reached.
     */
    @EditorFieldName("timeout")
    @EditorFieldNumericValue(min = -1)
    private float timeout = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean event(final LevelInstance<? extends LevelDefinition> source, final LevelEventThread<? extends LevelEventThreadDefinition> thread, final float timeDelta) {
        // Switching on a null condition throws, so the wake condition must be chosen.
        boolean conditionMet = true;
        switch (this.condition) {
            case ALL_ENEMIES_GONE:
                // A single enemy unit is enough to keep the thread waiting. An empty unit list
                // counts as "all enemies gone".
                for (UnitInstance<? extends UnitDefinition> unit : source.getUnits()) {
                    if (unit.getAllegiance().equals(UnitDefinition.UNIT_ALLEGIANCES.ENEMY)) {
                        conditionMet = false;
                    }
                }
                break;
            case ALL_CHAINS_GONE:
                conditionMet = source.getChains().trueSize() == 0;
                break;
            case ALL_ENEMIES_AND_CHAINS_GONE:
                // Enemies are checked first. Chains are only checked once no enemy unit remains.
                for (UnitInstance<? extends UnitDefinition> unit : source.getUnits()) {
                    if (unit.getAllegiance().equals(UnitDefinition.UNIT_ALLEGIANCES.ENEMY)) {
                        conditionMet = false;
                    }
                }
                conditionMet = conditionMet && source.getChains().trueSize() == 0;
                break;
        }
        // The wait ends when the condition holds. A negative timeout, such as the default -1,
        // means no timeout. Otherwise the wait also ends once slept time is strictly greater, so
        // with a timeout of 5, exactly 5.0 seconds slept keeps polling.
        if (conditionMet || this.timeout >= 0 && thread.getSleptTime() > this.timeout) {
            return true;
        }
        // The thread sleeps for one check interval, and false is returned.
        thread.sleep(this.checkTime, false);
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The condition prints through its label, for example "Sleep until all chains gone, check
        // every 0.500000 seconds".
        return String.format(SleepUntilEvent.TITLE_SLEEP_UNTIL, this.condition, this.checkTime);
    }

    /**
     * Sleep until condition enum.
     */
    public enum SLEEP_UNTIL_CONDITIONS {
        /**
         * Wait for all enemies to be gone.
         */
        ALL_ENEMIES_GONE("all enemies gone"),
        /**
         * Wait for all chains to be gone.
         */
        ALL_CHAINS_GONE("all chains gone"),
        /**
         * Wait for all chains and enemies to be gone.
         */
        ALL_ENEMIES_AND_CHAINS_GONE("all enemies and chains gone");

        /**
         * The condition's title.
         */
        private String label;

        /**
         * The conditions constructor.
         *
         * @param newLabel The label to display for a condition.
         */
        SLEEP_UNTIL_CONDITIONS(final String newLabel) {
            // The label is display text. toString returns it in place of the constant name.
            this.label = newLabel;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return this.label;
        }
    }
}
