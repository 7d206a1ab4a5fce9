package com.galtetix.probe.game.model.world.fx.sfx;

import com.galtetix.probe.content.res.sfx.SoundImpulseDefinition;
import com.galtetix.probe.util.MiscUtil;

import org.lwjgl.openal.AL10;

/**
 * An instance of a sound impulse. An impulse is a sound for which playback cannot be interrupted -- it can be stopped,
 * certainly, but not restarted.
 * 
 *
 * @param <Def> the type of sound def this instance uses
 */
public class SoundImpulseInstance<Def extends SoundImpulseDefinition> extends SoundInstance<Def> {

	private float randomPitch; // To be randomized on each play call

	@Override
	public void internalPlay() {
		// A buffer is picked again on every play, so repeated plays of one instance may use
		// different buffers of the definition.
		assignBuffer();

		if (getDefinition().isRandomizePitch()) {
			randomPitch = MiscUtil.randomRangef(getDefinition().getMinRandomPitch(), getDefinition().getMaxRandomPitch());
		} else {
			randomPitch = 1.0f;
		}

		super.internalPlay();
	}

	@Override
	public void internalStopSoon() {
		// Intentionally left blank
	}

	@Override
	public void internalStopEventually() {
		// Intentionally left blank
	}

	@Override
	protected void alUpdate(float delta) {
		super.alUpdate(delta);
		// Must follow super, which resets updatePitch from the pitch function every update;
		// without randomization the factor is 1.
		updatePitch *= randomPitch;
	}

	@Override
	protected void assignBuffer() {
		AL10.alSourcei(alSource, AL10.AL_BUFFER, getDefinition().getBufferIndex(MiscUtil.randomRangei(0, getDefinition().getNumBuffers() - 1)));
	}
}
