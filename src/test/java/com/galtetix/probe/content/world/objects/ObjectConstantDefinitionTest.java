/*
 * Builds two object constants, a float and a colour, and puts them into a chain definition. It
 * then checks that an instance created from that chain exports both values under their names.
 */
package com.galtetix.probe.content.world.objects;

import static org.junit.Assert.assertEquals;

import com.galtetix.probe.content.res.materials.parameters.ValueImportedParameter.IMPORT_TYPES;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

import java.lang.reflect.Field;

import org.junit.Test;

public class ObjectConstantDefinitionTest {

	@Test
	public void chainExportsItsConstants() throws Exception {
		// speed is given no type, only a float value; tint alone has its type set to COLOR before
		// its colour value.
		ObjectConstantDefinition speed = new ObjectConstantDefinition();
		speed.setName(new IDString("speed"));
		speed.setFloatValue(2.5f);
		ObjectConstantDefinition tint = new ObjectConstantDefinition();
		tint.setName(new IDString("tint"));
		tint.setType(IMPORT_TYPES.COLOR);
		tint.setColorValue(new ExColor4f(1f, 0.5f, 0f, 1f));
		ChainDefinition chain = new ChainDefinition();
		// The chain's constants array is written by reflection through its declared field,
		// bypassing any accessor, so the chain holds exactly these two constants.
		Field constants = ChainDefinition.class.getDeclaredField("constants");
		constants.setAccessible(true);
		constants.set(chain, new ObjectConstantDefinition[] { speed, tint });

		ChainInstance<ChainDefinition> instance = chain.getContentInstance(new Game("test"));

		assertEquals(2.5f, instance.getExportFloat(new IDString("speed")), 0f);
		ExColor4f color = new ExColor4f();
		// getExportColor fills the colour passed to it rather than returning one, so an empty
		// colour is created first.
		instance.getExportColor(new IDString("tint"), color);
		assertEquals(new ExColor4f(1f, 0.5f, 0f, 1f), color);
	}
}
