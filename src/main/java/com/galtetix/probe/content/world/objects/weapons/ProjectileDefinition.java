/*
 * Holds the editor-configured data for a projectile: lifespan, impact impulse, damage, detonation
 * effect, arming time, and flags for what it collides with and how it chooses targets. Getters
 * expose the values. getObjectCollisionMask turns the collision flags into a bit mask on top of a
 * default of units and cover, and addRequiredExternalReferencesToList adds the detonation effect
 * to the references gathered by the superclass.
 */
package com.galtetix.probe.content.world.objects.weapons;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.PowerupDefinition;
import com.galtetix.probe.content.world.objects.SceneryDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;

import java.util.List;

@EditorTypeName("Projectile")
@EditorTopLevelType
public class ProjectileDefinition extends ObjectDefinition {
	private static final long serialVersionUID = 1L;
	
	/**
	 * All projectiles share one group, allocated once when the class is initialized;
	 * getObjectCollisionMask can add this same group so that projectiles can hit each other.
	 */
	public static final short PROJECTILE_COLLISION_GROUP = ObjectDefinition.nextObjectCollisionGroup();
	/**
	 * The cast to short is needed because OR-ing two shorts yields an int in Java.
	 */
	public static final short PROJECTILE_COLLISION_MASK_DEFAULT = (short) (UnitDefinition.UNIT_COLLISION_GROUP | SceneryDefinition.COVER_COLLISION_GROUP);
	
	@EditorFieldName("lifespan")
	private float lifespan;
	@EditorFieldName("impact impulse scale")
	private float impactImpulse;
	@EditorFieldName("damage amount")
	private float damageAmount;
	
	@EditorFieldName("detonation effect")
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	private ExternalReference<FxSequenceDefinition> detonationEffect;
	
	/**
	 * These flags are only read through getters here, except collidesWithProjectiles and
	 * collidesWithPowerups, which also feed getObjectCollisionMask.
	 */
	@EditorFieldName("collides with shooter")
	private boolean collidesWithShooter;
	@EditorFieldName("collides with other projectiles")
	private boolean collidesWithProjectiles;
	@EditorFieldName("collides with projectile-colliding powerups")
	@EditorFieldToolTip("collides with projectile-colliding powerups")
	private boolean collidesWithPowerups; // some special powerups still generate collision with projectiles, e.g. rails
	@EditorFieldName("no detonation on allied objects")
	private boolean noCollideWithFriendlyObjects;
	@EditorFieldName("uses spawned shooter's target")
	private boolean tracksOriginalTarget;
	@EditorFieldName("arming time")
	@EditorFieldToolTip("projectile will not detonate under any circumstances before this much time has elapsed")
	private float armingTime;
	
	@EditorFieldName("uses \"bullet-hell collision\" on objects")
	private boolean usesBulletHellCollision; // objects generate a trigger collider, projectiles generate a determinate remove-force
	
	public float getLifespan() {
		return lifespan;
	}


	public float getImpactImpulse() {
		return impactImpulse;
	}


	public float getDamageAmount() {
		return damageAmount;
	}


	public ExternalReference<FxSequenceDefinition> getDetonationEffect() {
		return detonationEffect;
	}


	public boolean isCollidesWithShooter() {
		return collidesWithShooter;
	}


	public boolean isCollidesWithProjectiles() {
		return collidesWithProjectiles;
	}


	public boolean isCollidesWithPowerups() {
		return collidesWithPowerups;
	}


	public float getArmingTime() {
		return armingTime;
	}


	public boolean isUsesBulletHellCollision() {
		return usesBulletHellCollision;
	}


	@Override
	public short getObjectCollisionGroup() {
		return PROJECTILE_COLLISION_GROUP;
	}


	public boolean isNoCollideWithFriendlyObjects() {
		return noCollideWithFriendlyObjects;
	}

	

	public boolean isTracksOriginalTarget() {
		return tracksOriginalTarget;
	}


	@Override
	public short getObjectCollisionMask() {
		// A fresh mask is built on each call from the default, so the result always contains the
		// unit and cover groups and the flags only add bits. For example, with only
		// collidesWithProjectiles set it is units | cover | PROJECTILE_COLLISION_GROUP.
		short result = PROJECTILE_COLLISION_MASK_DEFAULT;
		// The compound |= narrows back to short implicitly, so neither flag branch needs a cast.
		if(collidesWithProjectiles)
			result |= PROJECTILE_COLLISION_GROUP;
		if(collidesWithPowerups)
			result |= PowerupDefinition.POWERUP_COLLISION_GROUP;
		return result;
	}
	
	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// Only the detonation effect is added here; the remaining fields hold plain values rather
		// than references.
		references.add(detonationEffect);
	}


	@Override
	public Class<? extends ProjectileInstance<? extends ProjectileDefinition>> getInstanceClass() {
		return (Class) ProjectileInstance.class;
	}
}
