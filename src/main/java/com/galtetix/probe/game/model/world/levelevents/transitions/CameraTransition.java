/*
 * Moves the game view camera from its state when the transition received its level to the eye
 * point, target, up vector and vertical field of view in the definition. Positions and field of
 * view blend linearly, and the up vector uses circular interpolation.
 */
package com.galtetix.probe.game.model.world.levelevents.transitions;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.CameraTransitionDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.probe.util.MiscUtil;

import javax.vecmath.Vector3f;

public class CameraTransition<Def extends CameraTransitionDefinition> extends
		TransitionInstance<Def> {
	
	/**
	 * The start state is captured once by recordOriginalState; the interp fields are buffers
	 * rewritten on each update.
	 */
	private final Vector3f originalFrom = new Vector3f(); 
	private final Vector3f originalTo = new Vector3f();
	private final Vector3f originalUp = new Vector3f();
	private float originalFov;
	
	private final Vector3f interpFrom = new Vector3f(); 
	private final Vector3f interpTo = new Vector3f();
	private final Vector3f interpUp = new Vector3f();
	private float interpFov;
	
	@Override
	protected void applyTransition(float amt) {
		interpFov = MiscUtil.lerp(originalFov, getDefinition().getFov(), amt);
		// Vector3f.interpolate gives (1-amt)*start + amt*end, e.g. from (0,0,10) toward (0,0,20)
		// at 0.25 it gives (0,0,12.5).
		interpFrom.interpolate(originalFrom, getDefinition().getFrom(), amt);
		interpTo.interpolate(originalTo, getDefinition().getTo(), amt);
		GeomUtil.interpolateCircular(originalUp, getDefinition().getUp(), interpUp, amt);
		getGame().getGameView().getViewCamera().set(interpFrom, interpTo, interpUp, interpFov);
	}
	
	@Override
	protected void recordOriginalState(LevelInstance<? extends LevelDefinition> level) {
		originalFov = getGame().getGameView().getViewCamera().getFovYDegrees();
		getGame().getGameView().getViewCamera().getViewFrom(originalFrom);
		getGame().getGameView().getViewCamera().getViewTo(originalTo);
		getGame().getGameView().getViewCamera().getViewUp(originalUp);
	}
}
