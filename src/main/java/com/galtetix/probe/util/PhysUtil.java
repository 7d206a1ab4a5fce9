package com.galtetix.probe.util;

import javax.vecmath.Vector3f;

/**
 * Static helpers only. All vector methods change the passed Vector3f in place.
 */
public class PhysUtil {
	
	/**
	 * Utility class. Don't instantiate.
	 */
	private PhysUtil () {}
	
	
	/**
	 * <ul>
	 * <li>
	 * Determines how much the velocity has to change along one axis to approach a desired position and come to rest there.
	 * This is essentially a target velocity calculation, clamped by the maximum velocity and by one discrete time window's worth of maximum acceleration.
	 * </li>
	 * <li>
	 * localAccel is your local acceleration and what you think you may gain or lose before the next physics cycle.
	 * </li>
	 * <li>
	 * If the target can be reached or passed within one discrete time window, the target velocity becomes zero.
	 * </li>
	 * </ul>
	 * @param positionCurrent - the current position.
	 * @param positionDesired - the position to come to rest at.
	 * @param currentVelocity - the current velocity.
	 * @param maxVelocity - the absolute maximum velocity.
	 * @param maxAccel - the total maximum acceleration under any conditions
	 * @param localAccel - the acceleration expected to act before the next physics cycle. Can be positive or negative.
	 * @param discreteTimeWindow - this is the discrete time window, usually delta t. 
	 * @return the discrete change in velocity required, or 0 if maxAccel, maxVelocity or discreteTimeWindow is not positive.
	 */
	public static float getRequiredVelocityDelta (float positionCurrent, float positionDesired, float currentVelocity, float maxVelocity, float maxAccel, float localAccel, float discreteTimeWindow) {
		//check for all critical 0 conditions.
		if (maxAccel<=0||maxVelocity<=0||discreteTimeWindow<=0) return 0;
				
		//get scalar
		float scalarPosition = positionDesired-positionCurrent;
		// Zero distance counts as the negative case. Negating zero changes nothing, and the result
		// is negated back at the end, so both branches agree.
		boolean scalarDirection = scalarPosition > 0;
		//we clamp the negative case to the positive case, so just make everything positive.
		//once we are done, the sign is flipped back at the end.
		if (!scalarDirection) {
			// Position, velocity and local acceleration are negated together, so the code below
			// can assume the target lies ahead.
			scalarPosition *= -1;
			currentVelocity *= -1;
			localAccel *= -1;
		}
		// The returned delta is measured from the velocity before local acceleration is applied.
		float oldVelocity = currentVelocity;
		currentVelocity += discreteTimeWindow*localAccel; //apply the local acceleration over the time window
		if (currentVelocity < 0) { //IF reversing direction, then reversing offers us a discrete time windows worth of our acceleration back.
			currentVelocity += maxAccel*discreteTimeWindow;
		}					
		//drive position solution 
		if (currentVelocity>=0) { 
			//case 1 -- What is the distance we can traverse to zero velocity.
			float decelerationDistance = (currentVelocity*currentVelocity)/(2*(maxAccel+localAccel));
			if (decelerationDistance >= scalarPosition) { //IF we would not stop before the target
				currentVelocity=Math.max(0,currentVelocity-maxAccel*discreteTimeWindow); //decelerate immediately
			} else { //we can decelerate to zero
				//find the velocity that carries us to a stop at the target
				currentVelocity = (float)Math.sqrt(2*(maxAccel+localAccel)*Math.max(0,(scalarPosition-discreteTimeWindow*currentVelocity)));
			}		
		}
		//Full stop solution
		if (currentVelocity*discreteTimeWindow >= scalarPosition) //if we figure we can reach our desired point or breach it within one cycle
			currentVelocity = 0; //stop
		
		// Because of the flip above, the target velocity is kept in [-maxVelocity, maxVelocity] in
		// the target's direction.
		currentVelocity = Math.min(maxVelocity,Math.max(currentVelocity, -maxVelocity)); //maxVelocity is the absolute max velocity.

		float deltaVelocity = currentVelocity-oldVelocity;
		// With maxAccel 10 and discreteTimeWindow 0.1, the result is capped at ±1 per call,
		// whatever target velocity was found.
		deltaVelocity = Math.min(maxAccel*discreteTimeWindow, Math.max(deltaVelocity, -maxAccel*discreteTimeWindow)); //clamp to max accel
		if (!scalarDirection) //restore the original direction
			deltaVelocity *= -1;
		return deltaVelocity;

	}
	
	/**
	 * Compares squared lengths to avoid a square root. Vectors already at or under max are left
	 * untouched.
	 */
	public static void magnitudeClamp (Vector3f v, float max) {
		float mag = v.lengthSquared();
		float maxSquared = max*max;
		if (mag <= maxSquared)
			return;
		v.normalize();
		v.scale(max);
	}
	
	/**
	 * Moves testvec to within delta of basehud in place. basehud itself is not changed.
	 */
	public static void deltaClamp (Vector3f testvec, Vector3f basehud, float delta) {
		testvec.sub(basehud);
		magnitudeClamp(testvec,delta);
		testvec.add(basehud);
	}
	

}
