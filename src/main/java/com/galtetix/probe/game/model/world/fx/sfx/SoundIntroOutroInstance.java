/*
 * Plays a sound made of an intro buffer, a series of body buffers and an outro buffer on one
 * streaming OpenAL source. Buffer index 0 is the intro, 1 to getNumBodyBuffers() are body pieces,
 * and getNumBodyBuffers() + 1 is the outro. bufferIndexQueue mirrors the source's queue: its head
 * is the piece that is playing, and its second entry is the next piece, which is put on the source
 * only when the head has less than a second left. Each alUpdate call queues that next piece,
 * refills a source that has run dry, drops finished buffers and appends a fresh body index, then
 * applies any linear fade to the gain.
 */
package com.galtetix.probe.game.model.world.fx.sfx;

import com.galtetix.probe.content.res.sfx.SoundIntroOutroDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.util.MiscUtil;

import java.util.LinkedList;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

/**
 * An instance of a sound with an intro buffer, body buffers and an outro buffer. Buffers are queued on the source one
 * piece at a time, shortly before the currently playing piece ends.
 * 
 *
 * @param <Def> the type of definition this sound instance will use
 */
public class SoundIntroOutroInstance<Def extends SoundIntroOutroDefinition> extends SoundInstance<Def> {

	/**
	 * For example, a 4 second head piece at offset 3.2 seconds has 0.8 seconds left, so the next
	 * piece is queued.
	 */
	private static final float NEXT_PIECE_QUEUE_THRESHOLD = 1f; // In seconds

	/** Index zero is currently playing (or all that is playing if playingOut == true) */
	private final LinkedList<Integer> bufferIndexQueue = new LinkedList<Integer>();
	/**
	 * True once the second list entry is on the source; it is reset when processed buffers are
	 * unqueued.
	 */
	private boolean nextBufferQueued = false;

	/**
	 * Set once the outro has been requested, after which no more body pieces are appended.
	 */
	private boolean playingOut;
	private boolean fadingIn;
	private boolean fadingOut;
	private float fadeTime;
	private float alreadyFadedTime;
	private float fadeGain = 1.0f;

	private static final String ALERT_NEXT_BUFFER_QUEUED = "%s next buffer queued: %s";
	private static final String ALERT_BUFFER_PROCESSED = "%s buffer processed";

	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		nextBufferQueued = false;
		playingOut = false;
		fadingIn = false;
		fadingOut = false;
		fadeTime = 1;
		alreadyFadedTime = -1;
		fadeGain = 1.0f;
	}

	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
		bufferIndexQueue.clear();
	}

	@Override
	public void requestPlay() {
		super.requestPlay();
		fadingOut = false;
		fadingIn = false;
		playingOut = false;
	}

	@Override
	public void requestPlayOnce() {
		super.requestPlayOnce();
		fadingOut = false;
		fadingIn = false;
		playingOut = false;
	}

	@Override
	public void requestRestart() {
		super.requestRestart();
		fadingOut = false;
		fadingIn = false;
		playingOut = false;
		// Rebuilds the source so it starts from the intro again, with the list reset to intro then
		// first body piece.
		clearBufferQueue();
		assignBuffer();
		alShouldPlayNextRender = true;
	}

	@Override
	public void internalPlay() {
		super.internalPlay();
		if (getDefinition().isFadeOnPlay()) {
			fadeIn(getDefinition().getPlayFadeTime());
		}
	}

	@Override
	public void internalStopSoon() {
		if (getDefinition().isFadeOnStop()) {
			fadeOut(getDefinition().getStopFadeTime());
		} else {
			// Without a fade, the source is rebuilt holding only the outro. With three body
			// buffers that is index 4.
			clearBufferQueue();
			alShouldPlayNextRender = true;
			playingOut = true;
			bufferIndexQueue.addLast(getDefinition().getNumBodyBuffers() + 1);
			AL10.alSourceQueueBuffers(alSource, getDefinition().getBufferIndex(bufferIndexQueue.getFirst()));
			// Marking the outro as queued stops alUpdate from putting another piece behind it.
			nextBufferQueued = true;
		}
	}

	@Override
	protected void internalStopEventually() {
		playingOut = true;
		// Drop pending body pieces not yet queued on the source so the outro follows as soon as possible.
		if (bufferIndexQueue.size() > 1) { // See if a body buffer is already queued
			// A piece already on the source cannot be taken back, so it is kept. For example, [1,
			// 2, 3] with the second queued becomes [1, 2] and then [1, 2, 4].
			int keep = nextBufferQueued ? 2 : 1;
			while (bufferIndexQueue.size() > keep) {
				bufferIndexQueue.removeLast();
			}
		}
		alShouldPlayNextRender = true;
		bufferIndexQueue.addLast(getDefinition().getNumBodyBuffers() + 1);
	}

	@Override
	protected void alUpdate(float delta) {
		super.alUpdate(delta);

		if (!nextBufferQueued && playTimeLeft(alSource) < NEXT_PIECE_QUEUE_THRESHOLD && bufferIndexQueue.size() > 1) {
			// The playTimeLeft result of -1 would pass the threshold test, but the size check
			// makes sure there is a second entry to queue.
			AL10.alSourceQueueBuffers(alSource, getDefinition().getBufferIndex(bufferIndexQueue.get(1)));
			nextBufferQueued = true;
			if (ALERTS_ENABLED_SOUNDS) {
				Game.messageAlert(ALERT_NEXT_BUFFER_QUEUED, this, bufferIndexQueue.getFirst());
			}
		}

		// The source has run dry while the sound should still be playing and no outro or stop is
		// under way, so the queue is refilled. If the list is empty, nextBodyBufferIndex returns 1
		// for the new head.
		if (bufferIndexQueue.size() <= 1 && isInPlayingState() && internalIsFinishedPlaying() && !playingOut && !isInStoppingState()) {
			if (bufferIndexQueue.size() >= 1) {
				bufferIndexQueue.add(1, nextBodyBufferIndex());
			} else {
				bufferIndexQueue.add(0, nextBodyBufferIndex());
				AL10.alSourceQueueBuffers(alSource, getDefinition().getBufferIndex(bufferIndexQueue.getFirst()));
				bufferIndexQueue.add(1, nextBodyBufferIndex());
			}
			AL10.alSourceQueueBuffers(alSource, getDefinition().getBufferIndex(bufferIndexQueue.get(1)));
			nextBufferQueued = true;
			if (ALERTS_ENABLED_SOUNDS) {
				Game.messageAlert(ALERT_NEXT_BUFFER_QUEUED, this, bufferIndexQueue.getFirst());
			}
			alShouldPlayNextRender = true;
		}

		// Each buffer the source has finished is unqueued and popped from the list head, so the
		// head stays the current piece. For example, [0, 1] after the intro finishes becomes [1],
		// then [1, 2] once the next body index is appended.
		int processed = AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_PROCESSED);
		if (processed > 0) {
			while (processed > 0) {
				AL10.alSourceUnqueueBuffers(alSource);
				if (ALERTS_ENABLED_SOUNDS) {
					Game.messageAlert(ALERT_BUFFER_PROCESSED, this);
				}
				bufferIndexQueue.removeFirst();
				--processed;
			}
			nextBufferQueued = false;
			if (!playingOut && !isInStoppingState()) {
				bufferIndexQueue.addLast(nextBodyBufferIndex());
			}
		}

		if (fadingIn || fadingOut) {
			// Linear fade: with fadeTime 2 and 0.5 seconds elapsed, the gain is 0.75 when fading
			// out and 0.25 when fading in. A fade out that reaches 0 requests an immediate stop.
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
				}
			} else {
				if (fadeTime <= 0) {
					fadeGain = 1.0f;
				} else {
					fadeGain = alreadyFadedTime / fadeTime;
				}
				if (fadeGain >= 1.0f) {
					fadingIn = false;
				}
			}
			fadeGain = Math.max(0.0f, Math.min(1.0f, fadeGain));
			// Clamped to the range 0 to 1 and multiplied into the gain that render sends this
			// frame.
			updateGain *= fadeGain;
		}
	}

	@Override
	protected void assignBuffer() {
		// Assignment only done on initialization/restarting
		AL10.alSourceQueueBuffers(alSource, getDefinition().getBufferIndex(0));
		// Only the intro goes on the source now. Entry 1 waits until the intro nears its end.
		bufferIndexQueue.addLast(0);
		bufferIndexQueue.addLast(1); // Assumed to have at least a body buffer after this -- even if it's the same as index 0
		nextBufferQueued = false;
	}

	/**
	 * Empties the buffer queue and recreates the source, keeping playback requested if the source was playing.
	 */
	protected void clearBufferQueue() {
		// Deleting the source loses its playback, so a source that was playing keeps its play
		// request for the next render.
		alShouldPlayNextRender = alShouldPlayNextRender || isAlPlaying();
		bufferIndexQueue.clear();
		AL10.alSourceStop(alSource);
		destroySource();
		// The new source has an empty queue, which matches the cleared list.
		initSource();
		nextBufferQueued = false;
	}

	public void fadeOut(float fadeTime) {
		boolean wasFading = fadingIn || fadingOut;
		fadingOut = true;
		fadingIn = false;
		playingOut = false;
		// Reversing a fade keeps the gain continuous when the times match. With fadeTime 2, a fade
		// in at 0.5 seconds (gain 0.25) becomes 1.5 seconds faded out, so the gain is still 0.25.
		alreadyFadedTime = wasFading ? fadeTime - alreadyFadedTime : 0;
		this.fadeTime = fadeTime;
		// With nothing queued, two body pieces are seeded and the first is put on the source so
		// there is audio to fade.
		if (bufferIndexQueue.isEmpty()) {
			bufferIndexQueue.addLast(nextBodyBufferIndex());
			bufferIndexQueue.addLast(nextBodyBufferIndex());
			AL10.alSourceQueueBuffers(alSource, getDefinition().getBufferIndex(bufferIndexQueue.getFirst()));
		}
	}

	public void fadeIn(float fadeTime) {
		// The fade state is read before requestPlay, because requestPlay clears both fade flags.
		boolean wasFading = fadingIn || fadingOut;
		requestPlay();
		// A fade in restarts on body pieces, skipping the intro.
		clearBufferQueue();
		bufferIndexQueue.addLast(nextBodyBufferIndex());
		bufferIndexQueue.addLast(nextBodyBufferIndex());
		AL10.alSourceQueueBuffers(alSource, getDefinition().getBufferIndex(bufferIndexQueue.getFirst()));
		fadingIn = true;
		fadingOut = false;
		playingOut = false;
		alreadyFadedTime = wasFading ? fadeTime - alreadyFadedTime : 0;
		this.fadeTime = fadeTime;
	}

	private float getBufferLength(int buffer) {
		int sizeInBytes = AL10.alGetBufferi(buffer, AL10.AL_SIZE);
		int channels = AL10.alGetBufferi(buffer, AL10.AL_CHANNELS);
		int bits = AL10.alGetBufferi(buffer, AL10.AL_BITS);
		if (sizeInBytes == 0) {
			return 0;
		}
		// For example, 176400 bytes of 2 channel 16 bit audio is 44100 samples, which is 1.0
		// second at 44100 Hz.
		int lengthInSamples = sizeInBytes * 8 / (channels * bits);
		int frequency = AL10.alGetBufferi(buffer, AL10.AL_FREQUENCY);
		return (float) lengthInSamples / (float) frequency;
	}

	private float playTimeLeft(int source) {
		if (bufferIndexQueue.isEmpty()) {
			// -1 also counts as under the queueing threshold.
			return -1;
		}
		float playPosition = AL10.alGetSourcef(source, AL11.AL_SEC_OFFSET);
		float length = getBufferLength(getDefinition().getBufferIndex(bufferIndexQueue.getFirst()));
		if (length <= 0) {
			return -1;
		}
		return length - playPosition;
	}

	private int nextBodyBufferIndex() {
		if (bufferIndexQueue.isEmpty()) {
			return 1;
		}
		if (getDefinition().isRandomizeBuffers()) {
			// The existing comment's case: with zero body buffers the random offset range
			// collapses to 0, so index 1 is returned.
			return 1 + MiscUtil.randomRangei(0, Math.max(0, getDefinition().getNumBodyBuffers() - 1)); // If numBodyBuffers is zero, result will be one
		} else {
			// In order, wrapping after the last body piece. With 3 body buffers, head 3 gives 1,
			// and head 0 (the intro) gives 1.
			if (bufferIndexQueue.getFirst() >= getDefinition().getNumBodyBuffers()) {
				return 1;
			} else {
				return bufferIndexQueue.getFirst() + 1;
			}
		}
	}
}
