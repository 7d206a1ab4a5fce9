/*
 * JUnit cases that simulate motion along one axis under constant gravity, steering each step with
 * PhysUtil.getRequiredVelocityDelta. They check that the controller brings the body to rest at the
 * target. Each test only sets the timestep, start, target, limits, starting velocity and gravity,
 * and passes them to verify, which runs the loop and makes every assertion. The from argument is
 * passed but never read.
 */
package com.galtetix.probe.test.phys;

import com.galtetix.probe.util.PhysUtil;

import org.junit.Assert;
import org.junit.Test;

public class FlightControlTest
{
	@Test
	public void test1()
	{
		final float timeslice = 0.01f;
		final float from = 0;
		final float to = 10;
		final float maxVelocity = 1;
		final float maxAccel = 10;
		final float pos = from;
		final float velocity = 0;
		final float gravity = -0.f;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	@Test
	public void test2()
	{
		final float timeslice = 0.01f;
		final float from = 0;
		final float to = 50;
		final float maxVelocity = 10;
		final float maxAccel = 10;
		final float pos = from;
		final float velocity = 0;
		final float gravity = -0.f;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	@Test
	public void test3()
	{
		final float timeslice = 0.01f;
		final float from = 10;
		final float to = 50;
		final float maxVelocity = 10;
		final float maxAccel = 100;
		final float pos = from;
		final float velocity = 10;
		final float gravity = -30.0f;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	@Test
	public void test4()
	{
		final float timeslice = 0.01f;
		final float from = 10;
		final float to = -50;
		final float maxVelocity = 10;
		final float maxAccel = 100;
		final float pos = from;
		final float velocity = -10;
		final float gravity = 80;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	@Test
	public void test5()
	{
		final float timeslice = 0.01f;
		final float from = -10;
		final float to = -50;
		final float maxVelocity = 10;
		final float maxAccel = 100;
		final float pos = from;
		final float velocity = 0;
		final float gravity = -10;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	@Test
	public void test6()
	{
		final float timeslice = 0.01f;
		final float from = -10;
		final float to = -50;
		final float maxVelocity = 10;
		final float maxAccel = 100;
		final float pos = from;
		final float velocity = 10;
		final float gravity = 25;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	@Test
	public void test7()
	{
		// With timeslice 1 and maxAccel 1, velocity can change by at most 1 per step, while it
		// starts at 10 heading away from -50.
		final float timeslice = 1;
		final float from = -10;
		final float to = -50;
		final float maxVelocity = 10;
		final float maxAccel = 1;
		final float pos = from;
		final float velocity = 10;
		final float gravity = -0.1f;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	@Test
	public void test8()
	{
		final float timeslice = 1;
		final float from = 100;
		final float to = 50;
		final float maxVelocity = 1;
		final float maxAccel = 1;
		final float pos = from;
		final float velocity = -1;
		final float gravity = -0.1f;

		verify(timeslice, from, to, maxVelocity, maxAccel, pos, velocity, gravity);
	}

	/**
	 * Steps the simulation until the position is within tolerance of the target and the speed is
	 * within tolerance of zero. There is no step limit, so the loop ends only when both conditions
	 * hold.
	 */
	protected void verify(float timeslice, float from, float to, float maxVelocity, float maxAccel, float pos, float velocity, float gravity)
	{
		// The tolerance equals the largest velocity change allowed in one step: test1 gives 0.01 *
		// 10 = 0.1, and test7 gives 1 * 1 = 1.
		float errorTolerance = timeslice * maxAccel;

		while(Math.abs(pos - to) > errorTolerance || Math.abs(velocity) > errorTolerance)
		{
			// velocity is relative to a fixed point. So the engine must overcome gravity!
			float accel = PhysUtil.getRequiredVelocityDelta(pos, to, velocity, maxVelocity, maxAccel, gravity, timeslice);
			// Each correction must stay within the same bound that serves as the tolerance.
			Assert.assertTrue(Math.abs(accel) <= maxAccel * timeslice);
			// Velocity takes the controller's change and then gravity before position moves, so
			// each step integrates position with the updated velocity.
			velocity += accel;
			velocity += gravity * timeslice;
			pos += timeslice * velocity;
		}
		// These repeat the loop's exit condition with the same tolerance.
		Assert.assertEquals(pos, to, errorTolerance);
		Assert.assertEquals(velocity, 0.0f, errorTolerance);
	}
}
