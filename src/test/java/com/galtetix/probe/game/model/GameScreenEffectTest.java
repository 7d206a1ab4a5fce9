package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/** G7: the globals' screen effect (a red vignette) is drawn over the world. */
public class GameScreenEffectTest {

	@Test
	public void screenEffectIsDrawnOverTheWorld() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			driver.game.getGameView().renderIngame();
			ByteBuffer corner = BufferUtils.createByteBuffer(4);
			GL11.glReadPixels(2, 2, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, corner);
			// the sky there is dark blue; the vignette makes it red
			assertTrue((corner.get(0) & 0xff) > (corner.get(2) & 0xff));
		} finally {
			driver.dispose();
		}
	}
}
