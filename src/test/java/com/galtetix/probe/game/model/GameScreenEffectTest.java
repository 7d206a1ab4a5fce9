package com.galtetix.probe.game.model;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/** The globals' screen effect (a red vignette) is drawn over the world with its gun's warmth. */
public class GameScreenEffectTest {

	private static ByteBuffer corner(GameDriver driver) {
		driver.game.getGameView().renderIngame();
		ByteBuffer corner = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(2, 2, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, corner);
		return corner;
	}

	@Test
	public void screenEffectFollowsTheWeaponWarmth() throws Exception {
		GameDriver driver = GameDriver.inLevel();
		try {
			// the sky there is dark blue while the gun is cold
			ByteBuffer cold = corner(driver);
			assertTrue((cold.get(0) & 0xff) < (cold.get(2) & 0xff));
			// held fire warms the gun; the vignette makes the corner red
			driver.hold(Keyboard.KEY_SPACE, 30);
			ByteBuffer warm = corner(driver);
			assertTrue((warm.get(0) & 0xff) > (warm.get(2) & 0xff));
			assertTrue((warm.get(0) & 0xff) > (cold.get(0) & 0xff) + 40);
		} finally {
			driver.dispose();
		}
	}
}
