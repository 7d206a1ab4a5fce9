package com.galtetix.probe.content.world.objects.motion;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.Rectangle4f;

import javax.vecmath.Vector3f;

/**
 * Removes the object from play if it happens to get outside a designated rectangular playing field.
 */
public class PlayingFieldMotionBehavior extends StatelessMotionBehaviorDefinition {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("tolerance (in addition to bounding radius)")
	/** The num meters around a playing field before item gets removed. */
	private float tolerance;
	
	@EditorFieldName("pushback scale")
	/** Only used if pushback action is enabled. Scale to maximum velocity. */
	private float pushbackScale;
	
	@EditorFieldName("playing field bounds")
	/** x, y is the lower-left, z is the x-width, w is the y-width. */
	private Rectangle4f playingField;
	
	/** The color to show the playing field boundary with. */
	private ExColor4f debugColor;
	
	/** The action to take. */
	private PLAYING_FIELD_ACTIONS action;
	
	/**
	 * Actions to take when an object goes out of bounds.<br />
	 * <ul>
	 * <li>REMOVAL: Tags the object as disposable.</li>
	 * <li>PUSHBACK: Pushes the object back onto the playing field.</li>
	 * <li>LOOPAROUND: Sends the object to the other end of the playing field.</li>
	 * </ul>
	 */
	public enum PLAYING_FIELD_ACTIONS {
		/** Removes the object outright. */
		REMOVAL,
		/** Pushes the object back onto the playing field. */
		PUSHBACK,
		/** Sends the object to the other side of the playing field as opposed to removing it. */
		LOOPAROUND
	}

	/**
	 * @return the tolerance
	 */
	public float getTolerance() {
		return tolerance;
	}
	
	/**
	 * @return the pushbackScale
	 */
	public float getPushbackScale() {
		return pushbackScale;
	}
	
	/**
	 * @return the playingField
	 */
	public Rectangle4f getPlayingField() {
		return playingField;
	}
	
	/**
	 * @return the action
	 */
	public PLAYING_FIELD_ACTIONS getAction() {
		return action;
	}
	
	/** @see StatelessMotionBehaviorDefinition#getDesiredVelocity(ObjectInstance, float, float, Vector3f) */
	@Override
	public void getDesiredVelocity(ObjectInstance<? extends ObjectDefinition> object,
			float delta, float time, Vector3f out) {
		ExTransform e = ObjectPool.get(ExTransform.class).get();
		object.getWorldTransform(e);
		
		float x = e.origin.x;
		float y = e.origin.y;
		
		// The margin is the bounding radius plus tolerance, so an object counts as out only when
		// its whole bounding sphere is more than tolerance past an edge.
		float r = object.getDefinition().getBoundingRadius() + tolerance;
		
		// Each value is the distance past that edge beyond r, and a positive value means out on
		// that side. For example, with field x 0, width z 100 and r 5, x 110 gives xOver 5, while
		// x -3 gives xUnder -2, which is still in.
		float xUnder = playingField.x - x - r,
				yUnder = playingField.y - y - r,
				xOver = (x - (playingField.x + playingField.z)) - r,
				yOver = (y - (playingField.y + playingField.w)) - r;
		
		// Only REMOVAL and PUSHBACK have cases here. Any other action leaves the object and out
		// unchanged.
		switch (action) {
			case REMOVAL:
				if (xUnder > 0 || yUnder > 0 || xOver > 0 || yOver > 0) {
					// Removal is deferred to the object's next update, and out is left untouched.
					object.setDisposeSelfOnNextUpdate(true);
				}
				break;
			case PUSHBACK:
				// The x push starts only once xUnder or xOver exceeds tolerance, which is radius
				// plus twice the tolerance past the edge. The push is pushbackScale times the
				// maximum thruster velocity; for example, 0.5 times 20 adds 10 m/s toward the
				// field.
				if (xUnder > tolerance) {
					out.x += pushbackScale * object.getDefinition().getMaximumThrusterVelocity();
				} else if (xOver > tolerance) {
					out.x += -pushbackScale * object.getDefinition().getMaximumThrusterVelocity();
				}
				
				if (yUnder > tolerance) {
					out.y += pushbackScale * object.getDefinition().getMaximumThrusterVelocity();
				} else if (yOver > tolerance) {
					out.y += -pushbackScale * object.getDefinition().getMaximumThrusterVelocity();
				}
				break;
		}
		
		// The pooled transform goes back to its pool on every path through the switch.
		ObjectPool.get(ExTransform.class).release(e);
	}
	
	/** Draws a marking for the playing field. Uses z = 0. */
	@SuppressWarnings("unused")
	private void debugDraw(ObjectInstance<? extends ObjectDefinition> object) {
		Vector3f debugTo = ObjectPool.get(Vector3f.class).get();
		Vector3f debugFrom = ObjectPool.get(Vector3f.class).get();
		debugTo.z = 0;
		debugFrom.z = 0;
		
		// Left vertical.
		debugFrom.x = playingField.x;
		debugFrom.y = playingField.y;
		debugTo.x = playingField.x;
		debugTo.y = playingField.y + playingField.w;
		object.getGame().getGameView().getDebugDrawer().drawLine(debugFrom, debugTo,
				debugColor, 1f);
		
		// Bottom horizontal.
		debugFrom.x = playingField.x;
		debugFrom.y = playingField.y;
		debugTo.x = playingField.x + playingField.z;
		debugTo.y = playingField.y;
		object.getGame().getGameView().getDebugDrawer().drawLine(debugFrom, debugTo,
				debugColor, 1f);
		
		// Right vertical.
		debugFrom.x = playingField.x + playingField.z;
		debugFrom.y = playingField.y;
		debugTo.x = playingField.x + playingField.z;
		debugTo.y = playingField.y + playingField.w;
		object.getGame().getGameView().getDebugDrawer().drawLine(debugFrom, debugTo,
				debugColor, 1f);
		
		// Top horizontal.
		debugFrom.x = playingField.x;
		debugFrom.y = playingField.y + playingField.w;
		debugTo.x = playingField.x + playingField.z;
		debugTo.y = playingField.y + playingField.w;
		object.getGame().getGameView().getDebugDrawer().drawLine(debugFrom, debugTo,
				debugColor, 1f);
		
		ObjectPool.get(Vector3f.class).release(debugTo);
		ObjectPool.get(Vector3f.class).release(debugFrom);
	}
}
