/*
 * Defines a collectible object and what it does to a player slave on pickup. Its collision group
 * is fixed, while its mask always holds the player-slave group and gains the projectile group only
 * when the flag is set. powerupEffect applies the chosen action straight to the given slave's
 * health, shields or guns, taking limits from that slave's definition. The pickup effect and gun
 * reference are reported as required external references after the inherited ones.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.objects.PlayerSlaveUnitInstance;
import com.galtetix.probe.game.model.world.objects.PowerupInstance;

import java.util.List;

@EditorTypeName("Powerup")
@EditorTopLevelType
public class PowerupDefinition extends ObjectDefinition {
	/**
	 * NONE has no case in powerupEffect, so it leaves the player slave unchanged.
	 */
	public static enum POWERUP_ACTIONS {
		NONE, MAX_HEALTH, MAX_SHIELDS, HEALTH_25, HEALTH_50, ADD_WEAPON
	}

	private static final long serialVersionUID = 1L;
	public final static short POWERUP_COLLISION_GROUP = nextObjectCollisionGroup();
	/**
	 * By default a powerup only registers contact with player slaves.
	 */
	public final static short POWERUP_COLLISION_MASK_DEFAULT = PlayerSlaveUnitDefinition.PLAYER_SLAVE_COLLISION_GROUP;
	@EditorFieldName("collides with projectiles")
	@EditorFieldToolTip("collides with powerup-colliding projectiles")
	private boolean collidesWithProjectiles;
	@EditorFieldName("pickup effect")
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	private ExternalReference<FxSequenceDefinition> pickupEffect;
	/**
	 * Read only by the ADD_WEAPON action, yet listed as a required reference for every powerup.
	 */
	@EditorFieldName("pickup gun")
	@EditorExternalReferenceType(GunParametersDefinition.class)
	private ExternalReference<GunParametersDefinition> gunReference;
	@EditorFieldName("powerup action")
	private POWERUP_ACTIONS powerupAction;

	@Override
	public short getObjectCollisionGroup() {
		return POWERUP_COLLISION_GROUP;
	}

	@Override
	public short getObjectCollisionMask() {
		// Example: with the flag off the mask is just the player-slave bit; with it on, the
		// projectile bit is OR'ed in as well.
		short result = POWERUP_COLLISION_MASK_DEFAULT;
		if (collidesWithProjectiles) {
			result |= ProjectileDefinition.PROJECTILE_COLLISION_GROUP;
		}
		return result;
	}

	public boolean isCollidesWithProjectiles() {
		return collidesWithProjectiles;
	}

	public ExternalReference<FxSequenceDefinition> getPickupEffect() {
		return pickupEffect;
	}

	public void powerupEffect(PlayerSlaveUnitInstance<? extends PlayerSlaveUnitDefinition> playerSlave) {
		// A null powerupAction makes this switch throw NullPointerException, so the field must be
		// set.
		switch (powerupAction) {
		case MAX_HEALTH:
			playerSlave.setHealth(playerSlave.getDefinition().getMaximumHealth());
			break;
		case MAX_SHIELDS:
			playerSlave.setShields(playerSlave.getDefinition().getMaximumShields());
			break;
		case HEALTH_25:
			// Adds a quarter of maximum health, capped at the maximum: max 100 and health 40 gives
			// 65, while health 90 gives min(100, 115) = 100.
			playerSlave.setHealth(Math.min(playerSlave.getDefinition().getMaximumHealth(),
					playerSlave.getHealth() + playerSlave.getDefinition().getMaximumHealth() / 4f));
			break;
		case HEALTH_50:
			// Adds half of maximum health with the same cap: max 100 and health 60 gives min(100,
			// 110) = 100.
			playerSlave.setHealth(Math.min(playerSlave.getDefinition().getMaximumHealth(),
					playerSlave.getHealth() + playerSlave.getDefinition().getMaximumHealth() / 2f));
			break;
		case ADD_WEAPON:
			// Passes the reference itself, not a resolved gun definition.
			playerSlave.addGun(this.gunReference);
			break;
		}
	}

	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		references.add(pickupEffect);
		references.add(gunReference);
	}

	@Override
	public Class<? extends PowerupInstance<? extends PowerupDefinition>> getInstanceClass() {
		// The raw Class cast lets the non-generic class literal satisfy the bounded wildcard
		// return type.
		return (Class) PowerupInstance.class;
	}
}
