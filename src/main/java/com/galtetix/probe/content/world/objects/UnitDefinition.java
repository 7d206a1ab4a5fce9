/*
 * Defines a unit's editable data: bullet-hell collision radius and graze timing, a graze effect,
 * the guns it starts with, and a default allegiance. Units use a fixed collision group and a mask
 * covering other units, projectiles and scenery cover, which subclasses such as the player slave
 * widen with extra bits. Its required external references are the inherited ones, then the graze
 * effect, then each initial gun in array order. Game objects are created as UnitInstance.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTypeName("Unit")
@EditorTopLevelType
public class UnitDefinition extends ObjectDefinition {
	/**
	 * toString returns the label rather than the constant name, so ENEMY prints as "enemy 1" while
	 * name() still gives "ENEMY".
	 */
	public enum UNIT_ALLEGIANCES {
		DEFAULT("default"),
		PLAYER("player"),
		ENEMY("enemy 1");
		final private String s;
		UNIT_ALLEGIANCES(String s) {
			this.s = s;
		}
		
		public String toString() {
			return s;
		}
	}
	
	private static final long serialVersionUID = 1L;
	@Override
	public short getObjectCollisionGroup() {
		return UNIT_COLLISION_GROUP;
	}

	@Override
	public short getObjectCollisionMask() {
		return UNIT_COLLISION_MASK_DEFAULT;
	}

	public final static short UNIT_COLLISION_GROUP = nextObjectCollisionGroup();
	/**
	 * The mask holds the unit's own group, so units collide with each other as well as with
	 * projectiles and cover.
	 */
	public final static short UNIT_COLLISION_MASK_DEFAULT = (short) (UNIT_COLLISION_GROUP
			| ProjectileDefinition.PROJECTILE_COLLISION_GROUP | SceneryDefinition.COVER_COLLISION_GROUP);
	public static final IDString EXPORT_NAME_GRAZE_DISSIPATION = new IDString("recent_graze");
	public static final IDString EXPORT_NAME_GRAZE_DISTANCE = new IDString("graze_distance");
	public static final IDString EXPORT_NAME_BULLETHELL_ENABLED = new IDString("bullethell_enabled");
	/**
	 * Both bullet-hell values carry an editor minimum of 0; this radius is a plain float, apart
	 * from the collision group and mask bits.
	 */
	@EditorFieldDescription("bullet-hell gameplay")
	@EditorFieldName("bullet-hell collision radius")
	@EditorFieldNumericValue(min = 0f)
	private float bulletHellCollisionRadius;
	@EditorFieldName("bullet-hell graze dissipation time")
	@EditorFieldNumericValue(min = 0f)
	private float grazeDissipationTime;
	@EditorFieldName("graze effect")
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	private ExternalReference<FxSequenceDefinition> grazeEffect;
	/**
	 * getGunParameters hands out this same array, not a copy, so a caller's changes to its
	 * elements show up here.
	 */
	@EditorFieldDescription("weapons")
	@EditorFieldName("initial gun parameters")
	@EditorExternalReferenceType(GunParametersDefinition.class)
	private ExternalReference<GunParametersDefinition> gunParameters[];
	@EditorFieldDescription("misc")
	@EditorFieldName("default allegiance")
	private UNIT_ALLEGIANCES allegiance;

	public float getGrazeDissipationTime() {
		return grazeDissipationTime;
	}

	public float getBulletHellCollisionRadius() {
		return bulletHellCollisionRadius;
	}

	public ExternalReference<FxSequenceDefinition> getGrazeEffect() {
		return grazeEffect;
	}

	public UNIT_ALLEGIANCES getAllegiance() {
		return allegiance;
	}

	public ExternalReference<GunParametersDefinition>[] getGunParameters() {
		return gunParameters;
	}

	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		references.add(grazeEffect);
		// gunParameters must be non-null here or the loop throws NullPointerException; an empty
		// array adds nothing, and a repeated reference is added once per occurrence. The raw
		// ExternalReference type lets each element go into the wildcard list.
		for (ExternalReference e : gunParameters) {
			references.add(e);
		}
	}

	@Override
	public Class<? extends UnitInstance<? extends UnitDefinition>> getInstanceClass() {
		// The raw Class cast lets the non-generic class literal satisfy the bounded wildcard
		// return type.
		return (Class) UnitInstance.class;
	}
}
