/*
 * Plays a single buffer on a looping OpenAL source, with optional linear fades on start and stop.
 * Looping is turned on at each play and turned off to stop, so the current pass can end by itself.
 * A fade out that reaches zero gain requests an immediate stop.
 */
package com.galtetix.probe.game.model.world.fx.sfx;

import com.galtetix.probe.content.res.sfx.SoundLoopingDefinition;

import org.lwjgl.openal.AL10;

/**
 * An instance of a sound that loops. Playback does not necessarily "finish" until someone intentionally calls a stop
 * function. Like its definition, this sound may or may not fade.
 * 
 *
 * @param <Def> the type of definition this instance uses
 */
public class SoundLoopingInstance<Def extends SoundLoopingDefinition> extends SoundInstance<Def> {

	private boolean fadingIn;
	private boolean fadingOut;
	private float fadeTime;
	private float alreadyFadedTime;
	private float fadeGain = 1.0f;

	@Override
	public void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		// -1 marks that no fade has run yet, so the first fade starts from 0 elapsed.
		alreadyFadedTime = -1f;
	}

	@Override
	public void requestPlayOnce() {
		super.requestPlayOnce();
		alreadyFadedTime = -1f;
	}

	@Override
	public void internalPlay() {
		super.internalPlay();
		// Looping is turned on here because initialization leaves it off.
		AL10.alSourcei(alSource, AL10.AL_LOOPING, AL10.AL_TRUE);
		if (getDefinition().isFadeOnPlay()) {
			fadeIn(getDefinition().getPlayFadeTime());
		}
	}

	@Override
	public void internalStopNow() {
		super.internalStopNow();
		AL10.alSourcei(alSource, AL10.AL_LOOPING, AL10.AL_FALSE);
	}

	@Override
	public void internalStopSoon() {
		if (getDefinition().isFadeOnStop()) {
			fadeOut(getDefinition().getStopFadeTime());
		} else {
			internalStopNow();
		}
	}

	@Override
	public void internalStopEventually() {
		if (getDefinition().isFadeOnStop()) {
			fadeOut(getDefinition().getStopFadeTime());
		} else {
			// Without a fade, turning looping off lets the current pass finish before the sound
			// counts as done.
			AL10.alSourcei(alSource, AL10.AL_LOOPING, AL10.AL_FALSE);
		}
	}

	@Override
	protected void alUpdate(float delta) {
		super.alUpdate(delta);

		if (fadingIn || fadingOut) {
			// With fadeTime 2 and 0.5 seconds elapsed, the gain is 0.75 when fading out and 0.25
			// when fading in.
			alreadyFadedTime += delta;
			if (fadingOut) {
				if (fadeTime <= 0) {
					fadeGain = 0.0f;
				} else {
					fadeGain = 1.0f - alreadyFadedTime / fadeTime;
				}
				if (fadeGain <= 0.0f) {
					requestStopNow();
					fadingOut = false;
					// Setting elapsed to fadeTime makes a later reversed fade start at 0 elapsed:
					// fadeTime minus fadeTime.
					alreadyFadedTime = fadeTime;
				}
			} else {
				if (fadeTime <= 0) {
					fadeGain = 1.0f;
				} else {
					fadeGain = alreadyFadedTime / fadeTime;
				}
				if (fadeGain >= 1.0f) {
					fadingIn = false;
					alreadyFadedTime = fadeTime;
				}
			}
			fadeGain = Math.max(0.0f, Math.min(1.0f, fadeGain));
			updateGain *= fadeGain;
		}
	}

	@Override
	protected void assignBuffer() {
		AL10.alSourcei(alSource, AL10.AL_BUFFER, getDefinition().getBufferIndex());
	}

	public void fadeOut(float fadeTime) {
		fadingOut = true;
		fadingIn = false;
		// Mid-fade reversal: with fadeTime 2, a fade in at 0.5 seconds (gain 0.25) becomes 1.5
		// seconds faded out, so the gain is still 0.25.
		alreadyFadedTime = alreadyFadedTime == -1 ? 0 : fadeTime - alreadyFadedTime;
		this.fadeTime = fadeTime;
	}

	public void fadeIn(float fadeTime) {
		fadingIn = true;
		fadingOut = false;
		alreadyFadedTime = alreadyFadedTime == -1 ? 0 : fadeTime - alreadyFadedTime;
		this.fadeTime = fadeTime;
	}
}
