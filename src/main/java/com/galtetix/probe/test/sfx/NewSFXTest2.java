/*
 * Drives an interactive JUnit check of sound playback: OpenAL is started, three sound definitions
 * are read through the test editor, and a 640×480 display is created so the keyboard can be
 * polled. About every 33 ms, with a fixed delta of 0.0333 s, the intro-outro and looping
 * instances, both set to act as attachments, are updated and rendered. Arrow keys move the
 * listener along x and change the attachment scale, while P and Q add and remove a pause request.
 * The loop ends only by interruption, and the finally block then releases the display and OpenAL
 * if they exist.
 */
package com.galtetix.probe.test.sfx;

import static org.lwjgl.openal.AL10.*;

import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.content.res.sfx.SoundDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.fx.sfx.SoundInstance;
import com.galtetix.probe.test.TestEditor;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.NoSuchElementException;

import org.junit.Assert;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class NewSFXTest2 {
	/**
	 * Identity token for pause requests; the same object goes to add and remove so the game can
	 * match them.
	 */
	private final Object pauser = new Object();

	@Test
	public void test() throws LWJGLException {		
		try {
			initAl();
			
			SoundDefinition impulseDef = (SoundDefinition) TestEditor.editor.readFileToInstance("test_impulse.soundimpulsedefinition");
			SoundDefinition loopingDef = (SoundDefinition) TestEditor.editor.readFileToInstance("test_looping.soundloopingdefinition");
			SoundDefinition ioDef = (SoundDefinition) TestEditor.editor.readFileToInstance("test_io.soundintrooutrodefinition");			
					
			// Set before any of the content instances below is created.
			ContentInstance.ASSERTIONS_ENABLED_DEFINITION = false;
						
			Display.setDisplayMode(new DisplayMode(640, 480));
			Display.create();
			
			SoundInstance ioInstance = (SoundInstance) ioDef.getContentInstance(TestEditor.game);
			SoundInstance loopingInstance = (SoundInstance) loopingDef.getContentInstance(TestEditor.game);
			SoundInstance impulseInstance = (SoundInstance) impulseDef.getContentInstance(TestEditor.game);
			ioInstance.setFunctioningAsAttachment(true);
			loopingInstance.setFunctioningAsAttachment(true);
			
			float time = 0;
			float pos = 0;
			float randomScale = 0;
			float timestep = 0.0333f;
			// 0.0333 s becomes 33 ms after truncation; delta stays fixed whatever the real sleep
			// time.
			long sleep = (long) (timestep * 1000);
			float delta = timestep;
			
			try {
				while (true) {
					Thread.sleep(sleep);
					ioInstance.update(delta);
					ioInstance.render(delta);
					loopingInstance.update(delta);
					loopingInstance.render(delta);
					Display.update();
					
					time += delta;					
					
					// Up wins over down when both are held; the scale moves 0.01 per frame, so
					// going from −1 to 1 takes 200 frames, about 6.7 s.
					if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
						randomScale += SCALE_DELTA;
					} else if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
						randomScale -= SCALE_DELTA;
					}
					
					float vel = 0;
					// The listener moves one unit per frame along x with velocity ±1 toward the
					// held key, and velocity falls back to 0 when neither key is held.
					if(Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
						pos += POS_DELTA;
						vel = 1;
					} else if(Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
						pos -= POS_DELTA;
						vel = -1;
					}
					
					// rewind resets the position that put advanced to 3, so OpenAL reads the three
					// values from the start.
					listenerPos = (FloatBuffer) BufferUtils.createFloatBuffer(3).put(new float[] { pos, 1, 1}).rewind();
					alListener(AL_POSITION, listenerPos);  						
					
					listenerVel = (FloatBuffer) BufferUtils.createFloatBuffer(3).put(new float[] { vel, 0, 0 }).rewind();
					alListener(AL_VELOCITY, listenerVel);  		
					
					randomScale = Math.min(1, Math.max(randomScale, -1));
										
					// P acts only while unpaused and Q only while paused, so holding a key sends
					// one request.
					if (Keyboard.isKeyDown(Keyboard.KEY_P)) {
						if (!TestEditor.game.isPaused()) {
							TestEditor.game.addPauseRequest(pauser);
							System.err.println("pause");
						}
					}
					
					if (Keyboard.isKeyDown(Keyboard.KEY_Q)) {
						if (TestEditor.game.isPaused()) {
							TestEditor.game.removePauseRequest(pauser);
							System.err.println("unpause");
						}
					}
					
					ioInstance.setAttachmentScale(randomScale);
					loopingInstance.setAttachmentScale(randomScale);
					System.out.println("scale: " + ioInstance.getAttachmentScale());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// After disposeAl here, the finally block checks AL.isCreated before disposing, so
				// OpenAL is not destroyed twice.
				impulseDef.destroy();
				disposeAl();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} catch (TopLevelTypeException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} catch (NoSuchElementException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			if (Display.isCreated()) {
				Display.destroy();
			}
			if (AL.isCreated()) {
				disposeAl();
			}
		}
	}
	
	private void disposeAl() {
		AL.destroy();
	}
	
	private FloatBuffer listenerPos;
	private FloatBuffer listenerVel;
	private FloatBuffer listenerOri;
	private static final double SCALE_DELTA = 0.01;
	private static final float POS_DELTA = 1;
	/**
	 * A failure to create the OpenAL context fails the test; otherwise the listener starts at the
	 * origin.
	 */
	private void initAl() {
		try {
			AL.create();
		} catch (LWJGLException e) {
			Assert.fail();
		}
		
		listenerPos = (FloatBuffer) BufferUtils.createFloatBuffer(3).put(new float[] { 0, 0, 0}).rewind();
		alListener(AL_POSITION, listenerPos);  
	}
}
