/*
 * Holds the editor-configured data for a gun object: which projectile it spawns and where, its
 * cold and hot fire rates and error amounts with the warm-up and cool-down times between them,
 * extra motion behaviors, value transfers to projectiles and a fire effect. The fields are read
 * through plain getters. addRequiredExternalReferencesToList reports every referenced asset so it
 * can be resolved, and the overrides fix the instance class and collision filtering for all guns.
 */
package com.galtetix.probe.content.world.objects.weapons;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.functions.ValueTransferDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehavior;
import com.galtetix.probe.game.model.world.objects.weapons.GunInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("Gun")
public class GunDefinition extends ObjectDefinition {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every gun shares one collision group, taken once from ObjectDefinition's group allocator
	 * when the class is initialized.
	 */
	public static final short GUN_COLLISION_GROUP = ObjectDefinition.nextObjectCollisionGroup();
	public static final short GUN_COLLISION_MASK_DEFAULT = 0; // technically not relevant
	
	/**
	 * Name keys for values a gun exposes; they are public constants for other code and are not
	 * read within this class.
	 */
	public static final IDString EXPORT_NAME_WARMTH = new IDString("warmth");
	public static final IDString EXPORT_NAME_CYCLE = new IDString("cycle");
	public static final IDString EXPORT_NAME_TRIGGER_DOWN = new IDString("trigger_down");
	
	@EditorFieldName("projectile")
	@EditorExternalReferenceType(ProjectileDefinition.class)
	private ExternalReference<ProjectileDefinition> projectile;
	@EditorFieldName("spawn location")
	private IDString projectilePlacementLocation;
	
	
	@EditorFieldName("fully automatic")
	private boolean fullyAutomatic;
	@EditorFieldName("hot rate of fire")
	private float fireRate; // once the gun is hot, this is the max fire-rate
	@EditorFieldName("cold rate of fire")
	private float coldFireRate; // this is the base fire-rate
	@EditorFieldName("warm-up time")
	private float warmUpTime; // how long shooting continuously before gun gets to max fire rate
	@EditorFieldName("cool-down time")
	private float coolDownTime; // how long while not shooting before gun cools down, this value should equal warm-up time
	/**
	 * coldError and hotError pair with the cold and hot fire rates, giving the error amount at
	 * each end of the warm-up range.
	 */
	@EditorFieldName("cold error amount")
	private float coldError;
	@EditorFieldName("hot error amount")
	private float hotError;
	@EditorFieldName("inherited velocity fraction")
	private float inheritedVelocityFraction;
	
	/**
	 * This array must be non-null before addRequiredExternalReferencesToList runs, because that
	 * method iterates it without a check; an empty array adds nothing.
	 */
	@EditorFieldName("additional motion behaviors")
	private ExternalReference<MotionBehavior>[] additionalBehaviors;
	
	@EditorFieldName("to-projectile value transfers")
	private ValueTransferDefinition[] toProjectileTransfers;
	

	@EditorFieldName("fire-effect")
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	private ExternalReference<FxSequenceDefinition> vfxSequence;

	public ExternalReference<ProjectileDefinition> getProjectile() {
		return projectile;
	}

	public IDString getProjectilePlacementLocation() {
		return projectilePlacementLocation;
	}

	public boolean isFullyAutomatic() {
		return fullyAutomatic;
	}

	public float getFireRate() {
		return fireRate;
	}

	public float getColdFireRate() {
		return coldFireRate;
	}

	public float getWarmUpTime() {
		return warmUpTime;
	}

	public float getCoolDownTime() {
		return coolDownTime;
	}

	public ExternalReference<FxSequenceDefinition> getVfxSequence() {
		return vfxSequence;
	}

	public ValueTransferDefinition[] getToProjectileTransfers() {
		return toProjectileTransfers;
	}
	
	
	public float getColdError() {
		return coldError;
	}

	public float getHotError() {
		return hotError;
	}

	public float getInheritedVelocityFraction() {
		return inheritedVelocityFraction;
	}

	
	
	/**
	 * Gets the 'additional' motion behaviors applied only to this physics object; should not need to be used often, 
	 * as motion behaviors usually should reside within the projectile themselves
	 */
	public ExternalReference<MotionBehavior>[] getAdditionalBehaviors() {
		return additionalBehaviors;
	}

	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// The projectile and fire effect are appended after the superclass's references, followed
		// by one entry per additional behavior in array order.
		references.add(projectile);
		references.add(vfxSequence);
		for(ExternalReference<MotionBehavior> e : additionalBehaviors)
			references.add(e);
	}

	@Override
	public Class<? extends GunInstance<? extends GunDefinition>> getInstanceClass() {
		// The raw cast is needed because GunInstance.class has the raw type Class<GunInstance>,
		// which cannot be assigned to the bounded wildcard return type directly.
		return (Class) GunInstance.class;
	}

	@Override
	public short getObjectCollisionGroup() {
		return GUN_COLLISION_GROUP;
	}

	@Override
	public short getObjectCollisionMask() {
		// The mask is zero, so guns set no bits for which groups they accept.
		return GUN_COLLISION_MASK_DEFAULT;
	}
}
