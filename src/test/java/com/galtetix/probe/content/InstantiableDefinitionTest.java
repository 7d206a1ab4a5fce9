/*
 * Checks that a spawner thread definition, given a game, returns a content instance tied to that
 * game and to the definition itself.
 */
package com.galtetix.probe.content;

import static org.junit.Assert.assertSame;

import com.galtetix.probe.content.world.objects.chain.SpawnerThreadDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.objects.chain.SpawnerThreadInstance;

import org.junit.Test;

public class InstantiableDefinitionTest {

	@Test
	public void factoryBindsGameAndDefinition() {
		Game game = new Game("test");
		SpawnerThreadDefinition definition = new SpawnerThreadDefinition();
		SpawnerThreadInstance<SpawnerThreadDefinition> instance = definition.getContentInstance(game);
		// assertSame demands the very objects passed in, so an instance holding a copy of the game
		// or the definition would fail.
		assertSame(game, instance.getGame());
		assertSame(definition, instance.getDefinition());
	}
}
