/*
 * Wraps one OpenAL source for a playable effect attachment. Play and stop requests only set flags,
 * and render, called once per frame, acts on them. Each render call runs alUpdate to work out
 * pitch and gain, sends them to the source with gain scaled by the music or effects volume,
 * follows the game's pause state, then carries out a pending stop before a pending play. The
 * source is created in initializeForNewDefinition and deleted in disposeForOldDefinition.
 * Subclasses supply buffers through assignBuffer and change updatePitch or updateGain by
 * overriding alUpdate after calling super.
 */
package com.galtetix.probe.game.model.world.fx.sfx;

import com.bulletphysics.linearmath.Transform;
import com.galtetix.probe.content.res.sfx.SoundDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.fx.PlayableFxAttachmentInstance;

import java.nio.FloatBuffer;

import javax.vecmath.Vector3f;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

public abstract class SoundInstance<Def extends SoundDefinition> extends PlayableFxAttachmentInstance<Def> {

	public static boolean ASSERTIONS_ENABLED_SOUNDS = false;
	public static boolean WARNINGS_ENABLED_SOUNDS = true;
	public static boolean ALERTS_ENABLED_SOUNDS = false;

	private static final String WARNING_STEREO_VELOCITY = "WARNING: Setting the velocity of stereo sound %s will have no effect on its playback";
	private static final String WARNING_STEREO_POSITION = "Setting the position of stereo sound %s will have no effect on its playback";
	private static final String WARNING_CREATE_SOURCE = "Error generating audio source for %s: %s";

	private static final String ERROR_NO_SOURCE = "Sound has no valid source: %s";

	private static final String ALERT_AL_PLAY = "%s al play";
	private static final String ALERT_AL_STOP = "%s al stop";

	private static final float MAGIC_AL_POSITION_SCALE = 1 / 1000f;

	/**
	 * Recomputed on every alUpdate call and pushed to the source in render, so values written
	 * elsewhere last only until the next frame.
	 */
	protected float updatePitch;
	protected float updateGain;

	// OpenAL sound playback
	protected int alSource;
	private FloatBuffer sourcePos, sourceVel;
	protected boolean alShouldPlayNextRender;
	protected boolean alShouldStopNextRender;
	protected boolean paused;
	protected int format;

	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		// The source must exist before assignBuffer and the distance settings below can target
		// alSource.
		initSource();
		assignBuffer();
		AL10.alSourcef(alSource, AL10.AL_REFERENCE_DISTANCE, getDefinition().getReferenceDistance());
		AL10.alSourcef(alSource, AL10.AL_MAX_DISTANCE, getDefinition().getMaxDistance());
		AL10.alSourcef(alSource, AL10.AL_ROLLOFF_FACTOR, getDefinition().getRolloffFactor());
		// Looping starts off here, and looping subclasses turn it on when they play.
		AL10.alSourcei(alSource, AL10.AL_LOOPING, AL10.AL_FALSE);
	}

	@Override
	protected void disposeForOldDefinition() {
		// The source is stopped before it is deleted, once the superclass disposal has run.
		alSourceStop();
		super.disposeForOldDefinition();
		destroySource();
	}

	@Override
	public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level) {
		super.placeSelfInLevel(level);
		level.recordSound(this);
	}

	@Override
	public void removeSelfFromLevelInternal() {
		getLevel().unrecordSound(this); // Intentionally before the superclass removal
		super.removeSelfFromLevelInternal();
	}

	@Override
	public boolean internalIsFinishedPlaying() {
		// A paused OpenAL source reports AL_PAUSED, not AL_PLAYING, so without the paused check a
		// paused sound would count as finished.
		return !paused && !isAlPlaying();
	}

	@Override
	protected void internalPlay() {
		ContentInstance.assertHasDefinition(this);
		assertHasSource(this);
		// Playback is deferred: render issues alSourcePlay on the next frame.
		alShouldPlayNextRender = true;
	}

	@Override
	protected void internalStopNow() {
		assertHasSource(this);
		alShouldStopNextRender = true;
		// Clearing the play flag keeps a play requested earlier in the same frame from undoing
		// this stop.
		alShouldPlayNextRender = false;
	}

	@Override
	protected abstract void internalStopSoon();

	@Override
	protected abstract void internalStopEventually();

	public void render(float delta) {
		assertHasSource(this);
		alUpdate(delta);

		// Record that the sound has actually been played by OpenAL
		if (isAlPlaying()) {
			setHasPlayed(true); 
		}

		AL10.alSourcef(alSource, AL10.AL_PITCH, updatePitch);
		if (getDefinition().isMusic()) {
			// For example, a gain of 0.8 with a music volume of 0.5 sends 0.4 to the source.
			AL10.alSourcef(alSource, AL10.AL_GAIN, updateGain * getGame().getGameSettings().getMusicVolume());
		} else {
			AL10.alSourcef(alSource, AL10.AL_GAIN, updateGain * getGame().getGameSettings().getSfxVolume());
		}

		// Check paused state
		if (!getDefinition().isPlayWhenPaused()) {
			if (getGame().isPaused()) {
				if (!paused) {
					AL10.alSourcePause(alSource);
				}
				paused = true;
			} else {
				if (paused) {
					alShouldPlayNextRender = isInPlayingState();
				}
				paused = false;
			}
		}

		if (!paused) {
			// Stop runs before play, so if both are pending in one frame the sound restarts from
			// the beginning instead of staying stopped.
			if (alShouldStopNextRender) {
				if (ALERTS_ENABLED_SOUNDS) {
					Game.messageAlert(ALERT_AL_STOP, this);
				}
				alSourceStop();
				alShouldStopNextRender = false;
			}
			if (alShouldPlayNextRender) {
				if (ALERTS_ENABLED_SOUNDS) {
					Game.messageAlert(ALERT_AL_PLAY, this);
				}
				alSourcePlay();
				alShouldPlayNextRender = false;
			}
		}
	}

	protected void alUpdate(float delta) {
		setSoundVelocity(cachedLinearVelocity);
		setSoundPosition(cachedWorldTransform);
		// Pitch and gain come from the definition's functions, evaluated at the attachment's
		// scale.
		updatePitch = getDefinition().getPitchFunction().eval(getAttachmentScale());
		updateGain = getDefinition().getGainFunction().eval(getAttachmentScale());
	}

	protected void initSource() {
		// Rewinding lets OpenAL read all three zeroed components from the start of each buffer.
		sourcePos = (FloatBuffer) BufferUtils.createFloatBuffer(3).put(new float[] { 0, 0, 0 }).rewind();
		sourceVel = (FloatBuffer) BufferUtils.createFloatBuffer(3).put(new float[] { 0, 0, 0 }).rewind();
		alSource = AL10.alGenSources();
		if (WARNINGS_ENABLED_SOUNDS) {
			// The error is checked only when warnings are on, and reading it also clears OpenAL's
			// error state.
			int error = AL10.alGetError();
			if (error != AL10.AL_NO_ERROR) {
				String errorString = AL10.alGetString(error);
				Game.messageWarning(WARNING_CREATE_SOURCE, this, errorString);
			}
		}
		AL10.alSourcef(alSource, AL10.AL_PITCH, 1f);
		AL10.alSourcef(alSource, AL10.AL_GAIN, 1f);
		AL10.alSource(alSource, AL10.AL_POSITION, sourcePos);
		AL10.alSource(alSource, AL10.AL_VELOCITY, sourceVel);
	}

	protected abstract void assignBuffer();

	public final void setSoundPosition(Transform transform) {
		// Intentionally left blank
	}

	public final void setSoundVelocity(Vector3f vel) {
		// Intentionally left blank
	}

	public boolean isAlPlaying() {
		// Only AL_PLAYING counts, so initial, paused and stopped sources all return false.
		if (AL10.alGetSourcei(alSource, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
			return true;
		} else {
			return false;
		}
	}

	protected void alSourceStop() {
		AL10.alSourceStop(alSource);
	}

	protected void alSourcePlay() {
		AL10.alSourcePlay(alSource);
	}

	public void destroySource() {
		AL10.alDeleteSources(alSource);
	}

	public static void assertHasSource(SoundInstance instance) {
		// This only checks anything when the JVM runs with assertions enabled.
		assert instance.alSource >= 0 : String.format(ERROR_NO_SOURCE, instance);
	}
}
