package com.galtetix.probe.content;

import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.Game;

/**
 * Content that the game turns into instances: each definition names its instance class, and
 * getContentInstance creates one bound to the game and to this definition.
 */
public abstract class InstantiableDefinition extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the class of the instances made from this definition.
	 */
	public abstract Class<? extends ContentInstance<? extends InstantiableDefinition>> getInstanceClass();

	/**
	 * Creates a new instance of getInstanceClass(), sets its game first and then this definition.
	 *
	 * @param game
	 *        Game, or null.
	 * @return New instance.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public <T extends ContentInstance> T getContentInstance(Game game) {
		try {
			ContentInstance instance = this.getInstanceClass().newInstance();
			instance.setGame(game);
			instance.setDefinition(this);
			return (T) instance;
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
