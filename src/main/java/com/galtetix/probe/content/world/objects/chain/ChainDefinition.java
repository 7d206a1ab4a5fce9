/*
 * Describes an object chain that the editor authors and the game places. It holds flags for
 * spawning and looping, spawner threads, a palette of spawn entries, composite functions, periodic
 * values, constants and change colors. The runtime `ChainInstance` named by `getInstanceClass`
 * reads these through plain getters. Collecting external references goes through the palette, so
 * each entry reports the objects, effects, motions and guns it needs.
 */
package com.galtetix.probe.content.world.objects.chain;

import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.ScaledChangeColorDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("Object chain")
public class ChainDefinition extends PlaceableDefinition {
	private static final long serialVersionUID = 1L;
	/**
	 * These alias the `ObjectDefinition` export names, so chains and objects use the same keys for
	 * time and the random constant.
	 */
	public static final IDString EXPORT_NAME_TIME = ObjectDefinition.EXPORT_NAME_TIME;
	public static final IDString EXPORT_NAME_RANDOM_CONSTANTANT = ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT;
	
	@EditorFieldName("starts spawning automatically") private boolean startsAutomatically;
	@EditorFieldName("loops forever") private boolean loopsForever;
	@EditorFieldName("resets spawn state on activation") private boolean resetsOnReactivate;
	/**
	 * Each thread picks its own entries out of `palette` through its palette indices, so
	 * reordering the palette changes what every thread spawns.
	 */
	@EditorFieldName("spawner threads") private SpawnerThreadDefinition[] spawnerThreads;
	@EditorFieldName("palette") private ChainPaletteEntry[] palette;
	@EditorFieldName("composite functions") private CompositeFunction[] functionProcessing;
	@EditorFieldName("periodic values") private ObjectPeriodicFunctionDefinition[] periodics;
	@EditorFieldName("constant values") private ObjectConstantDefinition[] constants;
	@EditorFieldName("change colors") @EditorFieldDescription("function applications") private ScaledChangeColorDefinition[] changeColors;

	public boolean isStartsAutomatically() {
		return startsAutomatically;
	}

	public CompositeFunction[] getFunctionProcessing() {
		return functionProcessing;
	}

	public ObjectPeriodicFunctionDefinition[] getPeriodics() {
		return periodics;
	}

	public ObjectConstantDefinition[] getConstants() {
		return constants;
	}

	public ScaledChangeColorDefinition[] getChangeColors() {
		return changeColors;
	}

	public boolean isLoopsForever() {
		return loopsForever;
	}

	public boolean isResetsOnReactivate() {
		return resetsOnReactivate;
	}

	public ChainPaletteEntry[] getPalette() {
		return palette;
	}
	public SpawnerThreadDefinition[] getSpawnerThreads() {
		return spawnerThreads;
	}
	
	/**
	 * Only palette entries contribute references here; the superclass method is not called.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		// `palette` must be non-null here, since it is iterated directly without a check.
		for (ChainPaletteEntry c : palette) {
			c.addRequiredExternalReferencesToList(references);
		}
	}
	
	/**
	 * A class literal cannot carry type arguments, so the raw `ChainInstance.class` is cast
	 * through raw `Class` to fit the bounded generic return type.
	 */
	@Override	
	public Class<? extends ChainInstance<? extends ChainDefinition>> getInstanceClass() {
		return (Class) ChainInstance.class;
	}
}
