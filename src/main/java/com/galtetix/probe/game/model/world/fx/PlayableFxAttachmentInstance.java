/*
 * Adds a play and stop state machine to an attachment effect. The public requests set the playing,
 * stopping and has-played flags and pass the work to abstract internal hooks that the subclass
 * supplies. On each update, the playing state is cleared once the subclass reports it has
 * finished. A free-floating effect that has played is then marked as garbage. Activation restarts
 * the effect and deactivation asks it to stop soon, so attachment scale changes control playback.
 */
package com.galtetix.probe.game.model.world.fx;

import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.game.model.Game;

public abstract class PlayableFxAttachmentInstance<Def extends FxAttachmentDefinition> extends FxAttachmentInstance<Def> {

    /**
     * if this active, currently playing?
     */
    private boolean inPlayingState;
    /**
     * if this effect is stopping, i.e., waiting for existing effects to finish
     */
    private boolean inStoppingState;
    /**
     * set once the effect has played or has been asked to stop
     */
    private boolean hasPlayed;

    @Override
    protected void initializeForNewDefinition() {
        super.initializeForNewDefinition();
        inPlayingState = false;
        inStoppingState = false;
        hasPlayed = false;
    }

    @Override
    protected void disposeForOldDefinition() {
        inPlayingState = false;
        inStoppingState = false;
        hasPlayed = false;
        super.disposeForOldDefinition();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);

        //hasPlayed is a security gate -> free-floating attachments cannot auto-destruct until they have played once
        if (hasPlayed && (inStoppingState || !isFunctioningAsAttachment()) && internalIsFinishedPlaying()) {
            inPlayingState = false;
            inStoppingState = false;
        }

        // if the time has passed for this effect, dispose of self
        if (hasPlayed && !inPlayingState && !isFunctioningAsAttachment()) {
            setInstanceStateGarbage(true);
        }
    }

    @Override
    protected final void attachmentDeactivated() {
        requestStopSoon();
    }

    @Override
    protected final void attachmentActivated() {
        requestRestart();
    }

    /**************************
     * Public API
     **************************/
    public void requestPlay() {
        if (ALERTS_ENABLED_PLAYABLE_FX) {
            Game.messageAlert(ALERT_REQUEST_PLAY, this);
        }
        // The first request starts the effect, and a request while it is already playing restarts
        // it.
        if (!inPlayingState) {
            inPlayingState = true;
            internalPlay();
        } else {
            requestRestart();
        }
    }

    public void requestPlayOnce() {
        if (ALERTS_ENABLED_PLAYABLE_FX) {
            Game.messageAlert(ALERT_REQUEST_PLAY_ONCE, this);
        }

        requestPlay();
        // Marking the effect as stopping right after it starts lets the update end playback once
        // the subclass finishes. hasPlayed must still be set, as FxSequenceInstance does when it
        // finishes, before the effect can be discarded.
        inStoppingState = true;
        internalStopEventually();
    }

    public void requestRestart() {
        if (ALERTS_ENABLED_PLAYABLE_FX) {
            Game.messageAlert(ALERT_REQUEST_RESTART, this);
        }
        // Clears any pending stop and forces the playing state even if the effect was idle.
        inStoppingState = false;
        inPlayingState = true;
        restart();
    }

    public final boolean isInPlayingState() {
        return inPlayingState;
    }

    public final boolean isInStoppingState() {
        return inStoppingState;
    }

    public final boolean isHasPlayed() {
        return hasPlayed;
    }

    public final void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public void requestStopNow() {
        if (ALERTS_ENABLED_PLAYABLE_FX) {
            Game.messageAlert(ALERT_REQUEST_STOP_NOW, this);
        }
        // hasPlayed is set even when nothing is playing. A free-floating effect that was never
        // started therefore meets the garbage test on its next update.
        hasPlayed = true;
        if (inPlayingState) {
            inStoppingState = true;
            internalStopNow();
        }
    }

    public void requestStopSoon() {
        if (ALERTS_ENABLED_PLAYABLE_FX) {
            Game.messageAlert(ALERT_REQUEST_STOP_SOON, this);
        }
        hasPlayed = true;
        if (inPlayingState) {
            inStoppingState = true;
            internalStopSoon();
        }
    }

    public void requestStopEventually() {
        if (ALERTS_ENABLED_PLAYABLE_FX) {
            Game.messageAlert(ALERT_REQUEST_STOP_EVENTUALLY, this);
        }
        hasPlayed = true;
        if (inPlayingState) {
            inStoppingState = true;
            internalStopEventually();
        }
    }

    /**************************
     * End Public API
     **************************/

    /**
     * override for a custom restart
     */
    protected void restart() {
        // The default restart calls the stop-now hook and then the play hook. In
        // FxSequenceInstance those hooks only reset its flags, so the event index and time stay
        // where they were.
        internalStopNow();
        internalPlay();
    }

    /**************************
     * Internal/operation-specific API
     **************************/
    protected abstract void internalPlay();

    protected abstract void internalStopNow();

    protected abstract void internalStopSoon();

    protected abstract void internalStopEventually();

    protected abstract boolean internalIsFinishedPlaying();

    /**
     * Public, mutable and static, so it switches the playback request alerts on or off for every
     * playable effect at once.
     */
    public static boolean ALERTS_ENABLED_PLAYABLE_FX = false;

    private static final String ALERT_REQUEST_PLAY = "%s request play";
    private static final String ALERT_REQUEST_PLAY_ONCE = "%s request play once";
    private static final String ALERT_REQUEST_RESTART = "%s request restart";
    private static final String ALERT_REQUEST_STOP_NOW = "%s request stop now";
    private static final String ALERT_REQUEST_STOP_SOON = "%s request stop soon";
    private static final String ALERT_REQUEST_STOP_EVENTUALLY = "%s request stop eventually";

}
