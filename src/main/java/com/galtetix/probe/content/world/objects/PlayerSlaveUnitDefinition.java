/*
 * Defines the editable settings of the player-controlled unit: separate velocity and acceleration
 * caps for normal and bullet-hell input, a GUI container kept during gameplay, and a respawn
 * effect. It builds on the unit definition by adding its own collision bits to the inherited ones,
 * so a player slave still collides like a unit and also with its own group and with powerups. Its
 * external references come after the inherited ones, and its game objects are
 * PlayerSlaveUnitInstance.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.game.model.world.objects.PlayerSlaveUnitInstance;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("Player slave unit")
public class PlayerSlaveUnitDefinition extends UnitDefinition {
	private static final long serialVersionUID = 1L;
	/**
	 * Normal and bullet-hell modes each get their own velocity and acceleration cap; unlike the
	 * unit's bullet-hell fields, these carry no editor minimum.
	 */
	@EditorFieldName("max normal input velocity")
	private float maxNormalInputVelocity;
	@EditorFieldName("max normal input acceleration")
	private float maxNormalInputAcceleration;
	@EditorFieldName("max bullet hell input velocity")
	private float maxBulletHellInputVelocity;
	@EditorFieldName("max bullet hell acceleration")
	private float maxBulletHellInputAcceleration;
	@EditorExternalReferenceType(GuiContainerDefinition.class)
	@EditorFieldName("player slave gui (persistent in gameplay mode)")
	private ExternalReference<GuiContainerDefinition> playerGui;
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	@EditorFieldName("respawn effect")
	private ExternalReference<FxSequenceDefinition> respawnEffect;

	public float getMaxBulletHellInputVelocity() {
		return maxBulletHellInputVelocity;
	}

	public float getMaxBulletHellInputAcceleration() {
		return maxBulletHellInputAcceleration;
	}

	public float getMaxNormalInputAcceleration() {
		return maxNormalInputAcceleration;
	}

	public float getMaxNormalInputVelocity() {
		return maxNormalInputVelocity;
	}

	public ExternalReference<GuiContainerDefinition> getPlayerGui() {
		return playerGui;
	}

	public ExternalReference<FxSequenceDefinition> getRespawnEffect() {
		return respawnEffect;
	}

	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		// The super call runs first, so the inherited graze effect and initial guns come before
		// the GUI and respawn effect in the list.
		super.addRequiredExternalReferencesToList(references);
		references.add(playerGui);
		references.add(respawnEffect);
	}

	public final static short PLAYER_SLAVE_COLLISION_GROUP = nextObjectCollisionGroup();
	/**
	 * This mask is OR'ed onto the inherited unit mask in getObjectCollisionMask rather than used
	 * on its own.
	 */
	public final static short PLAYER_SLAVE_COLLISION_MASK = (short) (PLAYER_SLAVE_COLLISION_GROUP
			| PowerupDefinition.POWERUP_COLLISION_GROUP
	);

	@Override
	public short getObjectCollisionGroup() {
		// The group is UNIT_COLLISION_GROUP | PLAYER_SLAVE_COLLISION_GROUP, so masks that name
		// either bit, such as scenery cover's unit bit or a powerup's player-slave bit, match a
		// player slave.
		short result = super.getObjectCollisionGroup();
		result |= PLAYER_SLAVE_COLLISION_GROUP;
		return result;
	}

	@Override
	public short getObjectCollisionMask() {
		// The result is UNIT_COLLISION_MASK_DEFAULT plus the player-slave and powerup bits, so
		// player slaves keep hitting units, projectiles and cover and also touch powerups.
		short result = super.getObjectCollisionMask();
		result |= PLAYER_SLAVE_COLLISION_MASK;
		return result;
	}

	@Override
	public Class<? extends PlayerSlaveUnitInstance<? extends PlayerSlaveUnitDefinition>> getInstanceClass() {
		// The raw Class cast lets the non-generic class literal satisfy the bounded wildcard
		// return type.
		return (Class) PlayerSlaveUnitInstance.class;
	}
}
