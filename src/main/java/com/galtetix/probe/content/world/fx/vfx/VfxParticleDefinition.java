/*
 * Describes one particle effect as a set of editor-editable fields: a lifespan range and a default
 * radius; radius, opacity and black-point curves, each with a flip flag; a physics mode with a
 * gravity scale; frame-loop animation; random mirroring; facing; and a material reference. The
 * definition only holds data and exposes it through read-only getters. At runtime it is paired
 * with VfxParticleInstance through getInstanceClass. Its material reference is added to the shared
 * reference list after whatever the attachment superclass contributes.
 */
package com.galtetix.probe.content.world.fx.vfx;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.functions.MathFunction;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.fx.vfx.VfxParticleInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTypeName("Particle")
@EditorTypeDescription("When attached to an object, lifespan functions use attachment scale")
@EditorTopLevelType
public class VfxParticleDefinition extends FxAttachmentDefinition {
	
	private static final long serialVersionUID = 3L;

	/**
	 * Lower end of the lifespan range. The editor limits both ends to values of zero or more, but
	 * the two fields are stored independently and nothing in this class compares them.
	 */
	@EditorFieldDescription("lifespan & radius")
	@EditorFieldName("default lifespan (min)")
	@EditorFieldNumericValue(min=0)
	private float lifespanMin;
	
	@EditorFieldName("lifespan (max)")
	@EditorFieldNumericValue(min=0)
	private float lifespanMax;
	
	@EditorFieldName("default radius")
	private float particleRadius;

	@EditorFieldName("flip radius input")
	private boolean flipRadius;
	
	/**
	 * Curve that scales the default radius over the particle's life. It is paired with flipRadius,
	 * and the opacity and black-point fields below follow the same flag-plus-curve pattern.
	 */
	@EditorFieldName("radius scale over lifespan")
	private MathFunction radiusOverLifespan;
	
	@EditorFieldName("flip opacity input")
	private boolean flipOpacity;
	
	@EditorFieldName("opacity over lifespan")
	private MathFunction opacityOverLifespan;
	
	@EditorFieldName("crush black point")
	private boolean crushBlackPoint;
	
	@EditorFieldName("flip black-point input")
	private boolean flipBlackpoint;
	
	@EditorFieldName("black-point over lifespan")
	private MathFunction blackpointOverLifespan;
	
	/**
	 * Selects NONE or GRAVITY. The separate gravityScale field holds the amount for the gravity
	 * mode.
	 */
	@EditorFieldDescription("physics settings")
	@EditorFieldName("physics")
	private PARTICLE_PHYSICS physics;
	
	@EditorFieldName("gravity scale")
	private float gravityScale;
	
	/**
	 * Animation speed in frames, defaulting to 30. The loop bounds below both default to 0.
	 */
	@EditorFieldDescription("animation settings")
	@EditorFieldName("framerate")
	@EditorFieldNumericValue(min=0)
	private int framerate = 30;
	
	@EditorFieldName("loop from frame")
	@EditorFieldNumericValue(min=0)
	private int loopStartFrame;
	
	@EditorFieldName("to")
	@EditorFieldNumericValue(min=0)
	private int loopEndFrame;
	
	@EditorFieldName("randomly animates backwards")
	private boolean randomlyanimatesBackwards;
	
	@EditorFieldName("start on random frame")
	private boolean startOnRandomFrame;
	
	@EditorFieldDescription("sprite settings")
	@EditorFieldName("mirror randomly horizontally")
	private boolean randomMirrorH;

	@EditorFieldName("mirror randomly vertically")
	private boolean randomMirrorW;

	@EditorFieldName("render facing")
	private PARTICLE_FACINGS facing;

	@EditorFieldName("use world velocity")
	@EditorFieldToolTip("if disabled, use particle's 'local' velocity (the translation it applies to itself). if enabled, use its 'true' velocity in world-space.")
	private boolean useWorldVelocity;
	
	@EditorFieldName("use facing as velocity")
	private boolean useFacingAsVelocity;
	
	@EditorFieldName("material")
	@EditorExternalReferenceType(MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> material;
	
	/**
	 * Each constant carries a display label, and toString returns that label instead of the
	 * constant name. Anything that prints a facing shows text such as "parallel to velocity"
	 * rather than VELOCITY_PARALLEL.
	 */
	public enum PARTICLE_FACINGS {
		SCREEN("screen"),
		VELOCITY_PARALLEL("parallel to velocity"),
		VELOCITY_PERPENDICULAR("perpendicular to velocity"),
		RANDOM("random")
		;
		
		private String s;
		
		PARTICLE_FACINGS(String s) {
			this.s = s;
		}
		
		@Override
		public String toString() {
			return s;
		}
	};
	
	/**
	 * Like PARTICLE_FACINGS, toString yields the label, so GRAVITY prints as "false gravity".
	 */
	public enum PARTICLE_PHYSICS {
		NONE("none"),
		GRAVITY("false gravity")
		;

		private String s;
		
		PARTICLE_PHYSICS(String s) {
			this.s = s;
		}
		
		@Override
		public String toString() {
			return this.s;
		}
	};
	
	/**
	 * The TIME and RANDOM_CONSTANTANT identifiers reuse the ObjectDefinition instances, so
	 * particles and objects share those exact IDString objects. The remaining four are created
	 * here.
	 */
	public static final IDString		EXPORT_NAME_TIME				= ObjectDefinition.EXPORT_NAME_TIME;
	public static final IDString		EXPORT_NAME_RANDOM_CONSTANTANT	= ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT;
	public static final IDString		EXPORT_NAME_CURRENT_MAIN_SPRITE = new IDString("sprite_index");
	public static final IDString		EXPORT_NAME_OPACITY				= new IDString("opacity");
	public static final IDString		EXPORT_NAME_RADIUS				= new IDString("radius");
	public static final IDString		EXPORT_NAME_BLACK_POINT			= new IDString("black_point");
	
	public float getLifespanMin() {
		return lifespanMin;
	}

	public float getLifespanMax() {
		return lifespanMax;
	}

	public float getParticleRadius() {
		return particleRadius;
	}

	public boolean isFlipRadius() {
		return flipRadius;
	}

	public MathFunction getRadiusOverLifespan() {
		return radiusOverLifespan;
	}

	public boolean isFlipOpacity() {
		return flipOpacity;
	}

	public MathFunction getOpacityOverLifespan() {
		return opacityOverLifespan;
	}
	
	public boolean isCrushBlackPoint() {
		return crushBlackPoint;
	}

	public boolean isFlipBlackpoint() {
		return flipBlackpoint;
	}

	public MathFunction getBlackpointOverLifespan() {
		return blackpointOverLifespan;
	}

	public PARTICLE_PHYSICS getPhysics() {
		return physics;
	}
	
	public float getGravityScale() {
		return gravityScale;
	}

	/**
	 * A class literal cannot carry type arguments, so VfxParticleInstance.class is cast through
	 * the raw Class type to match the wildcard return type.
	 */
	@Override
	public Class<? extends VfxParticleInstance<? extends VfxParticleDefinition>> getInstanceClass() {
		return (Class) VfxParticleInstance.class;
	}

	public int getFramerate() {
		return framerate;
	}

	public int getLoopStartFrame() {
		return loopStartFrame;
	}

	public int getLoopEndFrame() {
		return loopEndFrame;
	}

	public boolean isUseFacingAsVelocity() {
		return useFacingAsVelocity;
	}

	public boolean isRandomlyanimatesBackwards() {
		return randomlyanimatesBackwards;
	}

	public boolean isStartOnRandomFrame() {
		return startOnRandomFrame;
	}

	public boolean isRandomMirrorH() {
		return randomMirrorH;
	}


	public boolean isRandomMirrorW() {
		return randomMirrorW;
	}
	
	public PARTICLE_FACINGS getFacing() {
		return facing;
	}

	public boolean isUseWorldVelocity() {
		return useWorldVelocity;
	}

	public ExternalReference<MaterialDefinition> getMaterial() {
		return material;
	}
	
	/**
	 * The superclass's references go into the list first. The material reference is appended
	 * afterwards, so a particle's material is gathered with the rest of its required references.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		
		references.add(material);
	}

}
