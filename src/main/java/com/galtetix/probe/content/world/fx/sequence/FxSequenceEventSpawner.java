/*
 * Describes one spawn triggered by an fx sequence event: which externally referenced placeable to
 * create, and how to configure each new instance once it is placed. Each lower/upper field pair is
 * resolved through MiscUtil.lerp. The fraction passed is either the source sequence's attachment
 * scale or a fresh random value in [0, 1], chosen by the pair's scale flag. postPlacementCallback
 * then exports values and color, starts playback, sets the shooter, applies impulses, shifts the
 * position, optionally parents the instance, and applies particle overrides, in that order. Three
 * static scratch objects are shared by every instance and every call, so the callback relies on
 * calls not overlapping.
 */
package com.galtetix.probe.content.world.fx.sequence;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.InterpolatedColorDefinition;
import com.galtetix.probe.content.globals.functions.MathFunction;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.globals.functions.ValueTransferDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.PlacementRequestDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.fx.FxSequenceInstance;
import com.galtetix.probe.game.model.world.fx.PlayableFxAttachmentInstance;
import com.galtetix.probe.game.model.world.fx.vfx.VfxParticleInstance;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

import java.util.List;

import javax.vecmath.Vector3f;

/**
 * event spawner definition: holds {@link PlaceableDefinition} external reference to spawn when event fires
 *  encodes additional spawn parameters (amount, velocity variation, etc)
 */
public class FxSequenceEventSpawner extends PlacementRequestDefinition<PlaceableDefinition, PlaceableInstance<? extends PlaceableDefinition>, FxSequenceInstance<? extends FxSequenceDefinition>> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Used by toString when a location name is set: the first placeholder gets the quoted location
	 * name and the second gets the spawned reference.
	 */
	private static final String SPAWN_LOCATION_STRING = "@\"%s\" - %s";
	/**
	 * Used by toString when the location name is empty, meaning the spawn is described as
	 * happening at the root.
	 */
	private static final String SPAWN_ROOT_NODE_STRING = "@root - %s";
	private static final String SPAWN_EMPTY_STRING = "(empty)";

	/**
	 * Scratch objects that postPlacementCallback overwrites on each call; their contents mean
	 * nothing outside a single call.
	 */
	private static final Vector3f utilVector = new Vector3f();
	private static final ExTransform utilTransform = new ExTransform();
	private static final ExColor4f utilColor = new ExColor4f();
	
	/**
	 * root definition to be spawned
	 */
	@EditorExternalReferenceType(PlaceableDefinition.class)
	private ExternalReference<PlaceableDefinition> spawned;

	/**
	 * lower bound num spawned
	 */
	@EditorFieldName("spawn count (lower bound)")
	@EditorFieldDescription("how many of these are spawned in this part")
	private int spawnCountLower;
	
	/**
	 * upper bound num spawned
	 */
	@EditorFieldName("(upper bound)")
	private int spawnCountUpper;

	/**
	 * old spawncount semantics
	 */
	@EditorFieldName("old spawn count (DO NOT USE!!)")
	private int spawnCount;
	
	/**
	 * lerp spawn count by attachment scale
	 */
	@EditorFieldName("scale count with attachment")
	private boolean scaleCountWithAttachment;
	
	/**
	 * for multi-spawn instances
	 */
	@EditorFieldName("spawn fraction over duration")
	private MathFunction spawnDistribution;

	/**
	 * attach to Node-derived spawn location
	 */
	@EditorFieldName("attach to spawner")
	private boolean attachToSpawner;
	
	/**
	 * lerp between min/max per instance
	 */
	@EditorFieldName("velocity (lower bound)")
	@EditorFieldDescription("velocity applied local to spawned object's forward")
	private float velocityLower;

	/**
	 * lerp between min/max per instance
	 */
	@EditorFieldName("(upper bound)")
	private float velocityUpper;
	
	/**
	 * lerp velocity by attachment scale
	 */
	@EditorFieldName("scale velocity with attachment")
	private boolean scaleVelocityWithAttachment;
	
	/**
	 * lerp between min/max per instance; amount to randomize velocity vector
	 */
	@EditorFieldName("direction pertubation (lower bound)")
	@EditorFieldDescription("velocity direction pertubation amount")
	@EditorFieldNumericValue(min=0)
	private float pertubationLower;

	/**
	 * lerp between min/max per instance; amount to randomize velocity vector
	 */
	@EditorFieldName("(upper bound)")
	@EditorFieldNumericValue(min=0)
	private float pertubationUpper;
	
	/**
	 * lerp pertub to attachment scale
	 */
	@EditorFieldName("scale pertubation with attachment")
	private boolean scalePertubationWithAttachment;
	
	/**
	 * portion of 'parent' object's velocity to add to spawned velocity
	 */
	@EditorFieldDescription("scalar amount of current velocity to add to spawned object")
	@EditorFieldName("inherited velocity fraction")
	private float inheritedVelocityFraction;
	
	/**
	 * offset applied relative to object's orientation (y is local forwards, etc)
	 */
	@EditorFieldDescription("offset applied relative to object's orientation (y is local forwards, etc)")
	@EditorFieldName("spawn position local offset")
	private Vector3f localOffset;
	
	/**
	 * name under which the color is exported to the spawned object
	 */
	@EditorFieldDescription("export values to spawned object")
	@EditorFieldName("color export-to name")
	@EditorFieldToolTip("\"attachment_color\" for spawned object's attachment color")
	private IDString colorName;
	
	/**
	 * interpolated color definition from which to export to spawned object
	 */
	@EditorFieldName("color")
	private InterpolatedColorDefinition color;
	
	/**
	 * scale color with attachment's scale
	 */
	@EditorFieldName("scale color with attachment")
	private boolean scaleColorWithAttachment;
	
	/**
	 * name under which the value is exported to the spawned object
	 */
	@EditorFieldName("value export-to name")
	@EditorFieldToolTip("\"attachment_scale\" for spawned object's attachment scale")
	private IDString valueName;
	
	/**
	 * lower value range to export
	 */
	@EditorFieldName("value - upper bound")
	private float valueLower;

	/**
	 * upper value range to export
	 */
	@EditorFieldName("value - lower bound")
	private float valueUpper;
	
	/**
	 * scale value with attachment's scale
	 */
	@EditorFieldName("scale value with attachment")
	private boolean scaleValueWithAttachment;
	
	/**
	 * {@link ValueTransferDefinition}s for values on the effect to be propagated to spawned objects
	 */
	@EditorFieldName("effect-to-spawned values transfers")
	private ValueTransferDefinition[] transfers;
	
	/**
	 * override spawned particle's radius?
	 */
	@EditorFieldDescription("particle-only fields")
	@EditorFieldName("override particle radius")
	private boolean overrideRadius;
	
	/**
	 * particle radius override lower bound
	 */
	@EditorFieldName("radius (lower)")
	private float radiusLower;

	/**
	 * particle radius override upper bound
	 */
	@EditorFieldName("(upper)")
	private float radiusUpper;
	
	/**
	 * scale radius by attachment scale
	 */
	@EditorFieldName("scale radius override with attachment")
	private boolean scaleRadiusWithAttachment;
	
	/**
	 * override spawned particle's lifespan?
	 */
	@EditorFieldName("override particle lifespan")
	private boolean overrideLifespan;
	
	/**
	 * particle lifespan override lower bound
	 */
	@EditorFieldName("lifespan (lower)")
	@EditorFieldNumericValue(min=0)
	private float lifespanLower;

	/**
	 * particle lifespan override upper bound
	 */
	@EditorFieldNumericValue(min=0)
	@EditorFieldName("(upper)")
	private float lifespanUpper;
	
	/**
	 * scale lifespan by attachment scale
	 */
	@EditorFieldName("scale lifespan override with attachment")
	private boolean scaleLifespanWithAttachment;



	public ExternalReference<PlaceableDefinition> getSpawned() {
		return spawned;
	}

	/**
	 * A stored lower bound of zero falls back to the legacy spawnCount. For example,
	 * spawnCountLower 0 with spawnCount 3 returns 3, so an explicit zero is read as the legacy
	 * count.
	 */
	public int getSpawnCountLower() {
		if (spawnCountLower == 0)
			return spawnCount;
		
		return spawnCountLower;
	}

	/**
	 * Uses the same fallback as the lower bound, checked on its own. Lower 2, upper 0 and
	 * spawnCount 5 therefore yield bounds of 2 and 5.
	 */
	public int getSpawnCountUpper() {
		if (spawnCountUpper == 0)
			return spawnCount;
		
		return spawnCountUpper;
	}

	
	public boolean isScaleCountWithAttachment() {
		return scaleCountWithAttachment;
	}

	public void setScaleCountWithAttachment(boolean scaleCountWithAttachment) {
		this.scaleCountWithAttachment = scaleCountWithAttachment;
	}

	public MathFunction getSpawnDistribution() {
		return spawnDistribution;
	}

	public boolean isAttachToSpawner() {
		return attachToSpawner;
	}

	public float getVelocityLower() {
		return velocityLower;
	}

	public float getVelocityUpper() {
		return velocityUpper;
	}

	public boolean isScaleVelocityWithAttachment() {
		return scaleVelocityWithAttachment;
	}

	public float getPertubationLower() {
		return pertubationLower;
	}

	public float getPertubationUpper() {
		return pertubationUpper;
	}

	public boolean isScalePertubationWithAttachment() {
		return scalePertubationWithAttachment;
	}

	public float getInheritedVelocityFraction() {
		return inheritedVelocityFraction;
	}

	public Vector3f getLocalOffset() {
		return localOffset;
	}


	public IDString getColorName() {
		return colorName;
	}


	public InterpolatedColorDefinition getColor() {
		return color;
	}


	public boolean isScaleColorWithAttachment() {
		return scaleColorWithAttachment;
	}


	public IDString getValueName() {
		return valueName;
	}


	public float getValueLower() {
		return valueLower;
	}


	public float getValueUpper() {
		return valueUpper;
	}


	public boolean isScaleValueWithAttachment() {
		return scaleValueWithAttachment;
	}

	
	public boolean isOverrideRadius() {
		return overrideRadius;
	}

	public float getRadiusLower() {
		return radiusLower;
	}

	public float getRadiusUpper() {
		return radiusUpper;
	}

	public boolean isScaleRadiusWithAttachment() {
		return scaleRadiusWithAttachment;
	}

	public boolean isOverrideLifespan() {
		return overrideLifespan;
	}

	public float getLifespanLower() {
		return lifespanLower;
	}

	public float getLifespanUpper() {
		return lifespanUpper;
	}

	public boolean isScaleLifespanWithAttachment() {
		return scaleLifespanWithAttachment;
	}

	/**
	 * Appends the spawned definition after the parent's references, so anything that loads the
	 * required references also loads what this spawner creates.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		references.add(spawned);
	}

	@Override
	public PlaceableDefinition getPlacementDefinition() {
		// Returns whatever the external reference currently resolves to; this is the definition
		// the placement request instantiates.
		return spawned.getReference();
	}

	@Override
	public void postPlacementCallback(PlaceableInstance<? extends PlaceableDefinition> instance, FxSequenceInstance<? extends FxSequenceDefinition> source, Node.LocationHandle location) {
		float vel;
		
		// Velocity magnitude along the perturbed forward axis. With the attachment flag, the
		// source's attachment scale is the interpolation fraction; otherwise a random fraction is
		// drawn. Assuming linear interpolation, lower 2, upper 6 and a scale of 0.5 give 4.
		if (scaleVelocityWithAttachment)
			vel = MiscUtil.lerp(velocityLower, velocityUpper, source.getAttachmentScale());
		
		else
			vel = MiscUtil.lerp(velocityLower, velocityUpper, MiscUtil.randomRangef(0, 1));

		// Only instances that implement ValueExporter receive the color, the value and the
		// transfers; other instances skip this whole block.
		if (instance instanceof ValueExporter) {
			float colorAmt;
			ValueExporter exporter = (ValueExporter) instance;
			
			// Fraction used to sample the interpolated color, driven either by the attachment
			// scale or by a random draw, in the same way as the other pairs.
			if (scaleColorWithAttachment)
				colorAmt = source.getAttachmentScale();
			
			else
				colorAmt = MiscUtil.randomRangef(0, 1);
			
			// Writes the sampled color into the shared utilColor. The same object is exported
			// below and handed to every transfer.
			getColor().getInterpolatedColor(utilColor, colorAmt);
			float val;
			
			// When scaled by attachment, the attachment scale interpolates between valueLower
			// and valueUpper.
			if (scaleValueWithAttachment)
				val = MiscUtil.lerp(valueLower, valueUpper, source.getAttachmentScale());
			
			else
				val = MiscUtil.lerp(valueLower, valueUpper, MiscUtil.randomRangef(0, 1));
			
			// The value is exported under valueName and the color under colorName. The tooltips
			// name "attachment_scale" and "attachment_color" as the keys that reach the spawned
			// object's attachment settings.
			exporter.setExportFloat(valueName, val);
			exporter.setExportColor(colorName, utilColor);
			
			// Transfers run only when the source has a location search delegate. Each transfer
			// receives the new instance, that delegate and the current scratch color.
			if (source.getLocationSearchDelegate() != null)
				for (ValueTransferDefinition transfer : transfers)
					transfer.apply(instance, source.getLocationSearchDelegate(), utilColor);
		}
		
		// Attachment instances are asked to play a single time rather than being left to start on
		// their own.
		if (instance instanceof PlayableFxAttachmentInstance) {
			PlayableFxAttachmentInstance attachment = (PlayableFxAttachmentInstance) instance;
			attachment.requestPlayOnce();
		}

		// A projectile gets a shooter only when the source's delegate is a UnitInstance; otherwise
		// the shooter is left as placement set it.
		if (instance instanceof ProjectileInstance)
			if (source.getLocationSearchDelegate() instanceof UnitInstance)
				((ProjectileInstance) instance).setShooter((UnitInstance) source.getLocationSearchDelegate());
		
		float pertub;
		
		// Perturbation amount is resolved like velocity. It is used as the symmetric range
		// [-pertub, pertub] for each axis offset below.
		if (scalePertubationWithAttachment)
			pertub = MiscUtil.lerp(pertubationLower, pertubationUpper, source.getAttachmentScale());
			
		else
			pertub = MiscUtil.lerp(pertubationLower, pertubationUpper, MiscUtil.randomRangef(0, 1));
			
		// Reads the transform that placement gave the instance. Column 1 of its basis is taken as
		// local forward, matching the "y is local forwards" convention of localOffset.
		instance.getWorldTransform(utilTransform);
		
		// perturb the local forward axis, retrying until the result can be normalized
		do {
			// Every pass re-reads the unperturbed column, so random offsets do not build up across
			// retries. The loop repeats only when all three components sum to exactly zero, which
			// normalize could not handle.
			utilTransform.basis.getColumn(1, utilVector);
			utilVector.x += MiscUtil.randomRangef(-pertub, pertub);
			utilVector.y += MiscUtil.randomRangef(-pertub, pertub);
			utilVector.z += MiscUtil.randomRangef(-pertub, pertub);
		} while (utilVector.lengthSquared() == 0);
		
		// Normalizing first makes the impulse length equal vel however large the perturbation was.
		// For example, (0, 2, 0) with vel 4 becomes (0, 4, 0).
		utilVector.normalize();
		utilVector.scale(vel);
		instance.applyMassScaledCentralLinearImpulse(utilVector);
		
		// A second impulse adds a fraction of the source's cached linear velocity. With a fraction
		// of 0.5 and a source velocity of (0, 10, 0), the impulse is (0, 5, 0); a fraction of 0
		// adds nothing.
		source.getCachedLinearVelocity(utilVector);
		utilVector.scale(inheritedVelocityFraction);
		instance.applyMassScaledCentralLinearImpulse(utilVector);
		
		// The offset is rotated by the instance's basis into world space and then added to the
		// origin. An offset of (0, 1, 0) therefore moves the spawn one unit along its own forward
		// axis. The impulses above do not change utilTransform.
		utilVector.set(localOffset);
		utilTransform.basis.transform(utilVector);
		utilTransform.origin.add(utilVector);
		instance.setWorldTransform(utilTransform, true);

		// Parenting needs both a node on the location handle and an owner object on that node. If
		// either is missing, the instance stays unattached without any error.
		if (attachToSpawner)
			if (location.getNode() != null)
				if (location.getNode().getOwnerObject() != null)
					location.getNode().getOwnerObject().addChild(instance, location.getNode());
		
		// The radius and lifespan overrides apply only to particle instances, and each is gated by
		// its own override flag.
		if (instance instanceof VfxParticleInstance) {
			VfxParticleInstance particle = (VfxParticleInstance) instance;
			
			if (overrideRadius) {
				float radius;
				
				// When overriding the radius, the base radius comes from the lower/upper pair
				// using the attachment scale or a random fraction.
				if (scaleRadiusWithAttachment)
					radius = MiscUtil.lerp(radiusLower, radiusUpper, source.getAttachmentScale());
				
				else
					radius = MiscUtil.lerp(radiusLower, radiusUpper, MiscUtil.randomRangef(0, 1));
				
				particle.setBaseRadius(radius);
			}
			
			if (overrideLifespan) {
				float lifespan;
				
				// When overriding the lifespan, the value is taken from the lower/upper pair in
				// the same way as the radius.
				if (scaleLifespanWithAttachment)
					lifespan = MiscUtil.lerp(lifespanLower, lifespanUpper, source.getAttachmentScale());
				
				else
					lifespan = MiscUtil.lerp(lifespanLower, lifespanUpper, MiscUtil.randomRangef(0, 1));
				
				particle.setLifespan(lifespan);
			}
		}
	}
	
	@Override
	public String toString() {
		// Returns "(empty)" when the reference has no base file name. Otherwise it returns either
		// the root form or, for example, @"muzzle" followed by the reference when the location
		// name is muzzle.
		if (spawned.getBaseFileName().isEmpty())
			return SPAWN_EMPTY_STRING;
		
		if (this.getLocationName().isEmpty())
			return String.format(SPAWN_ROOT_NODE_STRING, spawned.toString());
		
		return String.format(SPAWN_LOCATION_STRING, this.getLocationName(), spawned);
	}
}
