/*
 * Plays three sound definitions read through the test editor as an interactive JUnit check: OpenAL
 * starts with the listener at rest at the origin, a 2×2 display is created so the keyboard can be
 * polled, and the looping sound is asked to play once. Every 33 ms the intro-outro, looping and
 * impulse instances are each updated and rendered with a fixed 0.0333 s delta. P and Q add and
 * remove a pause request keyed on the test object itself. The finally block destroys the display
 * and OpenAL however the loop ends.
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

public class NewSFXTest3 {
	@Test
	public void test() throws LWJGLException {		
		try {
			initAl();
			
			SoundDefinition impulseDef = (SoundDefinition) TestEditor.editor.readFileToInstance("test_impulse.soundimpulsedefinition");
			SoundDefinition loopingDef = (SoundDefinition) TestEditor.editor.readFileToInstance("test_looping.soundloopingdefinition");
			SoundDefinition ioDef = (SoundDefinition) TestEditor.editor.readFileToInstance("test_io.soundintrooutrodefinition");			
					
			// Set before the content instances below are created.
			ContentInstance.ASSERTIONS_ENABLED_DEFINITION = false;
						
			Display.setDisplayMode(new DisplayMode(2, 2));
			Display.create();
			
			SoundInstance ioInstance = (SoundInstance) ioDef.getContentInstance(TestEditor.game);
			SoundInstance loopingInstance = (SoundInstance) loopingDef.getContentInstance(TestEditor.game);
			SoundInstance impulseInstance = (SoundInstance) impulseDef.getContentInstance(TestEditor.game);
			// Requested before the first update of the loop.
			loopingInstance.requestPlayOnce();
			
			float time = 0;
			float randomScale = 1.0f;
			float timestep = 0.0333f;
			long sleep = (long) (timestep * 1000);
			float delta = timestep;
			
			try {
				// Runs until interrupted; only then is the impulse definition released.
				while (true) {
					Thread.sleep(sleep);
					ioInstance.update(delta);
					ioInstance.render(delta);
					loopingInstance.update(delta);
					loopingInstance.render(delta);
					impulseInstance.update(delta);
					impulseInstance.render(delta);
					Display.update();
					
					time += delta;					
					
					// Up takes precedence over down, and the result is then kept within 0 to 1.
					if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
						randomScale += 0.01;
					} else if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
						randomScale -= 0.01;
					}
					
					randomScale = Math.min(1, Math.max(randomScale, 0));
										
					if (Keyboard.isKeyDown(Keyboard.KEY_P)) {
						if (!TestEditor.game.isPaused()) {
							// The test object itself is the pause token, so the later remove
							// matches this add.
							TestEditor.game.addPauseRequest(this);
							System.err.println("pause");
						}
					}
					
					if (Keyboard.isKeyDown(Keyboard.KEY_Q)) {
						if (TestEditor.game.isPaused()) {
							TestEditor.game.removePauseRequest(this);
							System.err.println("unpause");
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				impulseDef.destroy();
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
			// Destroys both without checking that they were created.
			Display.destroy();
			disposeAl();
		}
	}
	
	private void disposeAl() {
		AL.destroy();
	}
		
	/**
	 * A failure to create the context fails the test; the listener is then placed at the origin,
	 * at rest, facing negative z with y as up, given as OpenAL's six-value orientation of an at
	 * vector followed by an up vector.
	 */
	private void initAl() {
		try {
			AL.create();
		} catch (LWJGLException e) {
			Assert.fail();
		}
		
		FloatBuffer listenerPos = (FloatBuffer) BufferUtils.createFloatBuffer(3).put(new float[] { 0, 0, 0}).rewind();
		FloatBuffer listenerVel = (FloatBuffer) BufferUtils.createFloatBuffer(3).put(new float[] { 0, 0, 0 }).rewind();
		FloatBuffer listenerOri = (FloatBuffer) BufferUtils.createFloatBuffer(6).put(new float[] {  0, 0, -1, 0, 1, 0 }).rewind();
		
		alListener(AL_POSITION, listenerPos);  
		alListener(AL_VELOCITY, listenerVel);  		
		alListener(AL_ORIENTATION, listenerOri); 
	}
}
