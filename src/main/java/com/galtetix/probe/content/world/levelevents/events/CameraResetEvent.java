/*
 * A level-script step that sets the game view's camera back to the position, target, up vector and
 * field of view stored in the level definition.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

public class CameraResetEvent extends LevelEvent {
	private static final long serialVersionUID = 1L;
	
	private static final String LABEL_RESET_CAMERA = "Reset camera";

	/**
	 * All four values are read from the level definition, not from any saved runtime camera state,
	 * and then passed to one set call.
	 */
	@Override
	public boolean event(LevelInstance<? extends LevelDefinition> level,
			LevelEventThread<? extends LevelEventThreadDefinition> thread, float scaleStep) {
		
		level.getGame().getGameView().getViewCamera().set(level.getDefinition().getInitialCameraFrom(),
				level.getDefinition().getInitialCameraTo(), level.getDefinition().getInitialCameraUp(),
				level.getDefinition().getInitialCameraFov());
		
		return true;
	}
	
	@Override
	public String toString() {
		return LABEL_RESET_CAMERA;
	}

}
