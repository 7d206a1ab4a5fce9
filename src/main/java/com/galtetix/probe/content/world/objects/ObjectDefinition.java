/*
 * Holds the shared, editor-configured data for every object type: render and physics resources,
 * attachments and value functions, thrusters, motion behaviors, health, shields, death effects and
 * a per-object GUI. Concrete subclasses supply a collision group and mask. Groups come from a
 * global bit allocator in this class, and isCollisionMaskOverlap compares them pairwise.
 * addRequiredExternalReferencesToList gathers dependencies by walking the single references, then
 * each attachment, then each motion behavior. The instance class defaults to ObjectInstance, and
 * subclasses such as debris narrow it.
 */
package com.galtetix.probe.content.world.objects;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.ScaledChangeColorDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.res.physics.ObjectPhysicsDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehavior;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.util.IDString;

import java.util.List;

/**
 * <p>Represents the in-game definition of an object.</p>
 */
@EditorTypeName("Object")
public abstract class ObjectDefinition extends PlaceableDefinition {

	// +++++ Static members +++++

	private static final String	ERROR_MAX_COLLISION_GROUPS	= "JBullet only supports 15 collision groups.";

	private static final long	serialVersionUID	= 2L;

	/**
	 * Fixed IDString keys for values an object exports; other definitions look values up by such
	 * names, so an animation's input name can point at, for example, local_time or
	 * health_fraction.
	 */
	public static final IDString	EXPORT_NAME_TIME	= new IDString("local_time");

	public static final IDString	EXPORT_NAME_RANDOM_CONSTANTANT     = new IDString("random_constant");
	public static final IDString	EXPORT_NAME_HEALTH_FRACTION        = new IDString("health_fraction");
	public static final IDString	EXPORT_NAME_DAMAGE_DISSIPATION     = new IDString("recent_damage");
	public static final IDString	EXPORT_NAME_SHIELD_FRACTION        = new IDString("shield_fraction");
	public static final IDString	EXPORT_NAME_SHIELD_DAMAGE_DISSIPATION = new IDString("recent_shield_damage");
	public static final IDString	EXPORT_NAME_SHIELD_REGEN           = new IDString("shield_regen");
	public static final IDString	EXPORT_NAME_INVULNERABLE           = new IDString("invulnerable");
	public static final IDString	EXPORT_NAME_DYING                  = new IDString("object_dying");
	public static final IDString	EXPORT_NAME_ALIVE                  = new IDString("object_alive");
	public static final IDString	EXPORT_NAME_DEAD                   = new IDString("object_dead");
	public static final IDString	EXPORT_NAME_OBJECT_STATE_TIME      = new IDString("object_state_time");
	public static final IDString	EXPORT_NAME_DISTANCE_TO_PLAYER     = new IDString("distance_to_player");
	public static final IDString	EXPORT_NAME_UI_NAME                = new IDString("ui_name");
	public static final IDString	EXPORT_NAME_HEALTH_FRACTION_STRING = new IDString("health_fraction_string");
	public static final IDString	EXPORT_NAME_SHIELD_FRACTION_STRING = new IDString("shield_fraction_string");

	// +++++ Properties +++++

	@EditorFieldDescription("Models & general")
	@EditorFieldName("bounding radius")
	@EditorFieldNumericValue(min = 0)
	private float				boundingRadius;

	@EditorFieldName("impulse scale")
	@EditorFieldNumericValue(min = 0)
	private float				impulseScale;

	@EditorFieldName("model")
	@EditorExternalReferenceType(ModelDefinition.class)
	private ExternalReference<ModelDefinition> model;

	@EditorFieldName("physics")
	@EditorExternalReferenceType(ObjectPhysicsDefinition.class)
	private ExternalReference<ObjectPhysicsDefinition> physics;

	@EditorFieldName("magic overlay")
	@EditorExternalReferenceType(MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> magicOverlay;

	/**
	 * Iterated without a null check when required references are gathered, so by then it must be
	 * an array, possibly empty, and never null.
	 */
	@EditorFieldDescription("Attachments & functions")
	@EditorFieldName("attachments")
	private ObjectAttachmentDefinition[] attachments;

	@EditorFieldName("composite functions")
	private CompositeFunction[] functionProcessing;

	/**
	 * Each entry computes a value from the instance's local time and exports it under its own
	 * name.
	 */
	@EditorFieldName("periodic values")
	private ObjectPeriodicFunctionDefinition[] periodics;

	@EditorFieldName("constant values")
	private ObjectConstantDefinition[] constants;

	@EditorFieldDescription("Function applications")
	@EditorFieldName("change colors")
	private ScaledChangeColorDefinition[] changeColors;

	/**
	 * Each entry drives one auxiliary node's transform from an exported value clamped to the 0..1
	 * range.
	 */
	@EditorFieldName("animations")
	private ObjectNodeAnimationDefinition[] animations;

	@EditorFieldName("maximum thruster velocity")
	private float				maximumThrusterVelocity;

	@EditorFieldName("maximum thruster acceleration")
	private float				maximumThrusterAcceleration;

	@EditorFieldName("thrusters")
	private ObjectThrusterDefinition[] thrusters;

	@EditorFieldDescription("<html><h4>Gameplay</h4></html>")
	@EditorFieldName("motion behaviors")
	@EditorExternalReferenceType(MotionBehavior.class)
	private ExternalReference<MotionBehavior>[] motionBehaviors;

	@EditorFieldDescription("Health properties")
	@EditorFieldName("maximum health")
	@EditorFieldNumericValue(min = 0)
	private float				maximumHealth;

	@EditorFieldName("damage dissipation time")
	@EditorFieldNumericValue(min = 0)
	private float				damageDissipationTime;

	@EditorFieldName("death effect")
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	private ExternalReference<FxSequenceDefinition> deathEffect;

	@EditorFieldName("post-mortem lifespan")
	@EditorFieldNumericValue(min = 0)
	private float				postMortemLifespan;

	@EditorFieldName("death-end effect")
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	private ExternalReference<FxSequenceDefinition> deathEndEffect;

	@EditorFieldName("removed on death")
	private boolean removedOnDeath;

	@EditorFieldName("maximum shields")
	@EditorFieldNumericValue(min = 0)
	private float				maximumShields;

	@EditorFieldName("shield damage dissipation time")
	@EditorFieldNumericValue(min = 0)
	private float				shieldDamageDissipationTime;

	/**
	 * As the editor label says, this is measured as a fraction per second rather than an absolute
	 * amount.
	 */
	@EditorFieldName("shield recharge rate (fraction/sec)")
	@EditorFieldNumericValue(min = 0)
	private float				shieldRechargeRate;

	@EditorFieldName("shield depletion effect")
	@EditorExternalReferenceType(FxSequenceDefinition.class)
	private ExternalReference<FxSequenceDefinition> shieldDepletionEffect;

	@EditorFieldName("per-object gui")
	@EditorExternalReferenceType(GuiContainerDefinition.class)
	private ExternalReference<GuiContainerDefinition> gui;

	@EditorFieldName("gui name export")
	private IDString guiName;

	// +++++ Methods +++++

	public float getBoundingRadius() {
		return boundingRadius;
	}

	public float getImpulseScale() {
		return impulseScale;
	}

	public float getMaximumHealth() {
		return maximumHealth;
	}

	public ExternalReference<ModelDefinition> getModel() {
		return model;
	}

	public ExternalReference<ObjectPhysicsDefinition> getPhysics() {
		return physics;
	}

	public ExternalReference<MaterialDefinition> getMagicOverlay() {
		return magicOverlay;
	}

	public ObjectAttachmentDefinition[] getAttachments() {
		return attachments;
	}

	public CompositeFunction[] getFunctionProcessing() {
		return functionProcessing;
	}

	public IDString getGuiName() {
		return guiName;
	}

	public ScaledChangeColorDefinition[] getChangeColors() {
		return changeColors;
	}

	public ObjectPeriodicFunctionDefinition[] getPeriodics() {
		return periodics;
	}

	public ObjectConstantDefinition[] getConstants() {
		return constants;
	}

	public ObjectNodeAnimationDefinition[] getAnimations() {
		return animations;
	}

	public float getMaximumThrusterVelocity() {
		return maximumThrusterVelocity;
	}

	public float getMaximumThrusterAcceleration() {
		return maximumThrusterAcceleration;
	}

	public float getDamageDissipationTime() {
		return damageDissipationTime;
	}

	public ExternalReference<MotionBehavior>[] getMotionBehaviors() {
		return motionBehaviors;
	}

	public ExternalReference<GuiContainerDefinition> getGui() {
		return gui;
	}

	public ExternalReference<FxSequenceDefinition> getDeathEffect() {
		return deathEffect;
	}

	public float getPostMortemLifespan() {
		return postMortemLifespan;
	}

	public ExternalReference<FxSequenceDefinition> getDeathEndEffect() {
		return deathEndEffect;
	}

	public float getMaximumShields() {
		return maximumShields;
	}

	public float getShieldDamageDissipationTime() {
		return shieldDamageDissipationTime;
	}

	public float getShieldRechargeRate() {
		return shieldRechargeRate;
	}

	public ObjectThrusterDefinition[] getThrusters() {
		return thrusters;
	}

	public boolean isRemovedOnDeath() {
		return removedOnDeath;
	}

	public ExternalReference<FxSequenceDefinition> getShieldDepletionEffect() {
		return shieldDepletionEffect;
	}

	/**
	 * Shared by every subclass: the count of groups handed out and the single bit the next call
	 * returns. Only the synchronized nextObjectCollisionGroup changes them, so concurrent class
	 * initialization cannot hand out one bit twice.
	 */
	private static int			numCollisionGroups	= 0;
	private static short		NEXT_COLLISION_GROUP	= 1;

	/**
	 * Allocates the next default object collision group.
	 * 
	 * @return 2^(the number of groups allocated before this call)
	 */
	public static synchronized short nextObjectCollisionGroup() {
		// The cap keeps every returned value a positive short: the fifteenth call returns 16384
		// (bit 14), while a sixteenth would need 32768, beyond a short's maximum of 32767.
		if (numCollisionGroups >= 15) {
			throw new IndexOutOfBoundsException(ERROR_MAX_COLLISION_GROUPS);
		}

		++numCollisionGroups;
		final short temp = NEXT_COLLISION_GROUP;
		// Copying before shifting returns the current bit and prepares the next one, so successive
		// calls return 1, 2, 4, 8 and so on.
		NEXT_COLLISION_GROUP <<= 1;

		return temp;
	}

	/**
	 * Bits this type occupies, normally one value from nextObjectCollisionGroup, as
	 * DebrisDefinition does.
	 */
	public abstract short getObjectCollisionGroup();

	/**
	 * Groups this type collides with; a mask of 0 selects none.
	 */
	public abstract short getObjectCollisionMask();

	/**
	 * Symmetric test: true when either object's group bits appear in the other's mask. For
	 * example, group 2 with mask 0 against group 4 with mask 2 returns true through the second
	 * test, while two types that both have mask 0 never overlap.
	 */
	public static boolean isCollisionMaskOverlap(ObjectDefinition first, ObjectDefinition second) {
		if ((first.getObjectCollisionGroup() & second.getObjectCollisionMask()) != 0
			|| (second.getObjectCollisionGroup() & first.getObjectCollisionMask()) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Collects every reference this definition needs, in a fixed order: inherited ones, the six
	 * single references, each attachment's own set, each motion behavior, then the GUI. Single
	 * references go into the list whether or not they are set.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> list) {
		super.addRequiredExternalReferencesToList(list);
		list.add(model);
		list.add(physics);
		list.add(magicOverlay);
		list.add(deathEffect);
		list.add(deathEndEffect);
		list.add(shieldDepletionEffect);

		// Each attachment contributes its FX type plus whatever its superclass adds; a null
		// attachments array throws NullPointerException here.
		for (ObjectAttachmentDefinition attachment : attachments) {
			attachment.addRequiredExternalReferencesToList(list);
		}

		// motionBehaviors has the same precondition: an empty array adds nothing, and null throws.
		for (ExternalReference<MotionBehavior> mb : motionBehaviors) {
			list.add(mb);
		}

		list.add(gui);
	}

	/**
	 * The raw cast is required because ObjectInstance.class has the raw type
	 * Class<ObjectInstance>, which cannot convert to the wildcard-parameterized return type
	 * without it.
	 */
	@Override
	public Class<? extends ObjectInstance<? extends ObjectDefinition>> getInstanceClass() {
		return (Class) ObjectInstance.class;
	}
}
