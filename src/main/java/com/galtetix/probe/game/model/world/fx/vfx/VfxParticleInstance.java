/*
 * Simulates and draws one sprite particle: a textured quad that moves by its own velocity, lives
 * for a randomly chosen lifespan and keeps facing the camera. initializeForNewDefinition seeds
 * every per-particle value from the definition. updateInternal then moves the particle, applies
 * gravity, evaluates the lifespan curves and advances the sprite frame. cachePositionalInformation
 * may replace the facing direction with the parent's axis. isVisibleToCamera and
 * preRenderComponentSetup build the billboard basis in static scratch vectors shared by every
 * instance, so each call overwrites the last. preRenderComponentSetup pushes a model matrix that
 * postRenderComponentCleanup must pop.
 */
package com.galtetix.probe.game.model.world.fx.vfx;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.fx.vfx.VfxParticleDefinition;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.WorldInstanceRenderComponent;
import com.galtetix.probe.game.model.world.fx.PlayableFxAttachmentInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.ViewingPoint;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.util.IDString;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class VfxParticleInstance<Def extends VfxParticleDefinition> extends PlayableFxAttachmentInstance<Def> {

   
   /**
    * Created anew for each definition and set to null when that definition is disposed.
    */
   private VfxParticleRenderComponent renderComponent;
   /**
    * Velocity in units per second, added to the origin on each update; only impulses and gravity
    * change it.
    */
   private final Vector3f localVelocity = new Vector3f();
   /**
    * Last velocity from an impulse that left the particle moving, so a direction survives when
    * velocity cancels to zero; starts as +Y.
    */
   private final Vector3f lastNonZeroVelocity = new Vector3f();
   /**
    * Direction used by the velocity-based facings; updateInternal or cachePositionalInformation
    * picks its source.
    */
   private final Vector3f renderFacingVelocity = new Vector3f();
   
   private float baseRadius;
   /**
    * Current radius, equal to baseRadius times the radius curve; zero or less hides the particle.
    */
   private float radius;
   private float opacity;
   private float blackPoint;
   
   /**
    * When set, they negate the billboard X or Y axis, which mirrors the sprite.
    */
   private boolean flipW, flipY;
   
   /**
    * Fractional frame index, kept between the loop start and end frames.
    */
   private float spriteIndex;
   /**
    * Local time after which internalIsFinishedPlaying reports true.
    */
   private float lifespan;
   
	/**
	 * Unit axis fixed for this definition, used by RANDOM facing.
	 */
	private final Vector3f randomFacing = new Vector3f();

   /**
    * Gates the billboard check; the check uses an assert statement, so JVM assertions must also be
    * on.
    */
   public static boolean ASSERTIONS_ENABLED_BILLBOARD;
   private static final String ERROR_BILLBOARD_BASIS = "billboard matrix was not orthonormal: X = %s Y = %s Z = %s";
   /**
    * Serves as the squared-length floor for random facings, the collapse test in culling and the
    * tolerance in the basis check.
    */
   private static final float ACCEPTABLE_NON_ZERO_EPSILON = 0.01f;
	
	@Override
	protected void initializeForNewDefinition() {
	   super.initializeForNewDefinition();
	   
	   this.renderComponent = new VfxParticleRenderComponent(this);
	   
	   this.baseRadius = getDefinition().getParticleRadius();
	   this.radius = 1.0f;
	   this.opacity = 1.0f;
	   this.blackPoint = 0.0f;
	   
	   localVelocity.set(0, 0, 0);
	   lastNonZeroVelocity.set(0, 1, 0);
	   renderFacingVelocity.set(0, 1, 0);
	   
	   // Indices 0, 1 and 3 (below) are passed to separate constant random draws.
	   this.flipW = getDefinition().isRandomMirrorH() ? getConstantRandomBoolean(0) : false;
	   this.flipY = getDefinition().isRandomMirrorW() ? getConstantRandomBoolean(1) : false;
	   
	   if (getDefinition().isStartOnRandomFrame()) {
	      // Starts at a random fractional frame inside the loop range, so particles are out of
	      // step with each other.
	      this.spriteIndex = MiscUtil.randomRangef(getDefinition().getLoopStartFrame(), getDefinition().getLoopEndFrame());
	   } else {
	      this.spriteIndex = getDefinition().getLoopStartFrame();
	   }
	   
	   this.lifespan = MiscUtil.randomRangef(getDefinition().getLifespanMin(), getDefinition().getLifespanMax());
	   
	   // Rejection loop: the vector starts at zero to force at least one draw and is redrawn until
	   // its squared length is at least 0.01, so normalize never works on a near-zero vector;
	   // (0.05, 0.05, 0.05) gives 0.0075 and is redrawn.
	   randomFacing.set(0, 0, 0);
      while (randomFacing.lengthSquared() < ACCEPTABLE_NON_ZERO_EPSILON) {
         randomFacing.x = MiscUtil.randomRangef(-1, 1);
         randomFacing.y = MiscUtil.randomRangef(-1, 1);
         randomFacing.z = MiscUtil.randomRangef(-1, 1);
      }
      randomFacing.normalize();
	}

	@Override
	protected void disposeForOldDefinition() {
	   super.disposeForOldDefinition();
	   renderComponent = null;
	}
	
	@Override
	protected void updateInternal(float delta) {
	   super.updateInternal(delta);
		setHasPlayed(true);
		
		// Explicit Euler step using the velocity from before this frame's gravity; with velocity
		// (0, 2, 0) and delta 0.5 the origin rises by 1. The pooled transform must be released
		// afterwards.
		ExTransform utilTransform = ObjectPool.get(ExTransform.class).get();
		this.getWorldTransform(utilTransform);
		utilTransform.origin.scaleAdd(delta, localVelocity, utilTransform.origin);
		this.setWorldTransform(utilTransform, false);
		ObjectPool.get(ExTransform.class).release(utilTransform);
		
		switch (getDefinition().getPhysics()) {
		case GRAVITY:
		   // Gravity changes localVelocity in place but does not update lastNonZeroVelocity, which
		   // only impulses set.
		   getLevel().applyFalseGravity(localVelocity, getDefinition().getGravityScale(), delta);
		   break;
      default:
         break;
		}
		
		// Picks the facing source. World velocity falls back to +Y when it is zero. Otherwise the
		// last impulse direction is used while moving. When facing-as-velocity is on, this is left
		// to cachePositionalInformation.
		if (getDefinition().isUseWorldVelocity()) {
	      this.renderFacingVelocity.set(this.cachedLinearVelocity);
	      if (this.renderFacingVelocity.lengthSquared() == 0.0f) {
	         this.renderFacingVelocity.set(0, 1, 0);
	      }
		} else if (!getDefinition().isUseFacingAsVelocity() && localVelocity.lengthSquared() > 0.0f) {
	      this.renderFacingVelocity.set(this.lastNonZeroVelocity);
		}
		
		float lifeFraction;
		// When attached, the attachment scale stands in for progress; otherwise progress comes
		// from local time over lifespan.
		if (isFunctioningAsAttachment()) {
		   lifeFraction = this.getAttachmentScale();
		} else {
		   lifeFraction = MiscUtil.friendlyFraction(getLocalTime(), lifespan);
		}
      // Flip options read each curve backwards: at lifeFraction 0.25 the curve is evaluated at
      // 0.75.
      if (getDefinition().isFlipRadius()) {
	      this.radius = baseRadius * getDefinition().getRadiusOverLifespan().eval(1.0f - lifeFraction);
      } else {
         this.radius = baseRadius * getDefinition().getRadiusOverLifespan().eval(lifeFraction);
      }
	   if (getDefinition().isFlipOpacity()) {
   		this.opacity = getDefinition().getOpacityOverLifespan().eval(1.0f - lifeFraction);
	   } else {
	      this.opacity = getDefinition().getOpacityOverLifespan().eval(lifeFraction);
	   }
	   if (getDefinition().isCrushBlackPoint()) {
	      if (getDefinition().isFlipBlackpoint()) {
	         this.blackPoint = getDefinition().getBlackpointOverLifespan().eval(1.0f - lifeFraction);
	      } else {
	         this.blackPoint = getDefinition().getBlackpointOverLifespan().eval(lifeFraction);
	      }
	   } else {
	      // With crushing off, the black point is forced to zero and its curve is ignored.
	      this.blackPoint = 0.0f;
	   }
		if (getDefinition().isRandomlyanimatesBackwards() && getConstantRandomBoolean(3)) {
		   // Frames advance by delta times framerate; at 24 fps and delta 0.05 that is 1.2 frames.
		   this.spriteIndex -= (delta * getDefinition().getFramerate());
		} else {
	      this.spriteIndex += (delta * getDefinition().getFramerate());
		}
		// Wraps without keeping the overshoot: with loop frames 0 to 7, index 7.3 resets to 0, and
		// going below 0 jumps to 7.
		if (this.spriteIndex > getDefinition().getLoopEndFrame()) {
		   this.spriteIndex = getDefinition().getLoopStartFrame();
		} else if (this.spriteIndex < getDefinition().getLoopStartFrame()) {
		   this.spriteIndex = getDefinition().getLoopEndFrame();
		}
	}

	@Override
	public VfxParticleRenderComponent getSingleRenderComponent() {
		return renderComponent;
	}

	@Override
	public final float getDistanceOrderToCamera(ViewingPoint camera) {
	   Vector3f utilVector = ObjectPool.get(Vector3f.class).get();
	   camera.getViewFrom(utilVector);
	   float distanceSquared = GeomUtil.euclideanDistanceSquared(cachedWorldTransform.origin, utilVector);
	   ObjectPool.get(Vector3f.class).release(utilVector);
	   return distanceSquared;
	}

   @Override
   public final boolean isVisibleToCamera(Camera camera) {
      // Transparent or zero-sized particles are culled before any vector work.
      if (opacity <= 0.0f || radius <= 0.0f) {
         return false;
      }
      // Z points from the particle toward the camera and is the same static vector
      // preRenderComponentSetup fills.
      camera.getViewFrom(billboardZ);
      billboardZ.sub(cachedWorldTransform.origin);
      billboardZ.normalize();
      switch (getDefinition().getFacing()) {
         case VELOCITY_PARALLEL:
            billboardY.set(renderFacingVelocity);
            billboardY.normalize();
            // X = Z cross Y and then Y = X cross Z leave Y with length sin(angle between facing
            // and view line). The check culls when that length is below 0.1 (about 5.7 degrees),
            // where the quad would be seen edge-on and its basis collapses.
            billboardX.cross(billboardZ, billboardY);
            billboardY.cross(billboardX, billboardZ);
            billboardY.scale(radius);
            if (billboardY.lengthSquared() < ACCEPTABLE_NON_ZERO_EPSILON * radius * radius) {
               return false;
            }
            break;
         case VELOCITY_PERPENDICULAR:
            billboardX.set(renderFacingVelocity);
            billboardX.normalize();
            billboardY.cross(billboardZ, billboardX);
            billboardX.cross(billboardY, billboardZ);
            billboardX.scale(radius);
            if (billboardX.lengthSquared() < ACCEPTABLE_NON_ZERO_EPSILON * radius * radius) {
               return false;
            }
            break;
         case RANDOM:
            billboardY.set(randomFacing);
            billboardX.cross(billboardZ, billboardY);
            billboardY.cross(billboardX, billboardZ);
            billboardY.scale(radius);
            if (billboardY.lengthSquared() < ACCEPTABLE_NON_ZERO_EPSILON * radius * radius) {
               return false;
            }
            break;
         case SCREEN:
         default:
            break;
      }
      // The origin and radius are passed to the camera as a bounding sphere.
      return camera.isVisible(this.cachedWorldTransform.origin, radius);
   }
	
	/**
	 * Static scratch shared by every particle; values are valid only until the next particle
	 * computes its basis.
	 */
	private static final Vector3f billboardX = new Vector3f();
	private static final Vector3f billboardY = new Vector3f();
	private static final Vector3f billboardZ = new Vector3f();
	private static final Matrix4f cameraView = new Matrix4f();
	private static final ExTransform particleBillboard = new ExTransform();
	
	/**
	 * No default branch, so a facing not listed here keeps whatever axes the previous call left.
	 */
	@SuppressWarnings("incomplete-switch")
   @Override
   public void preRenderComponentSetup(GameView gameView, MaterialStyle style) {
	   super.preRenderComponentSetup(gameView, style);
	   
	   // BILLBOARD PASS
	   particleBillboard.origin.set(cachedWorldTransform.origin);
	   gameView.getRenderCamera().getViewFrom(billboardZ);
	   billboardZ.sub(cachedWorldTransform.origin);
	   billboardZ.normalize();
	   switch (getDefinition().getFacing()) {
	      case SCREEN:
	         gameView.getRenderCamera().getViewMatrix(cameraView);
	         // SCREEN facing takes the second row of the view matrix as the up hint, which keeps
	         // the sprite upright on screen.
	         billboardY.set(cameraView.m10, cameraView.m11, cameraView.m12);
	         billboardX.cross(billboardZ, billboardY);
	         billboardY.cross(billboardX, billboardZ);
	         break;
	      case VELOCITY_PARALLEL:
	         billboardY.set(renderFacingVelocity);
	         billboardY.normalize();
	         billboardX.cross(billboardZ, billboardY);
	         billboardY.cross(billboardX, billboardZ);
	         break;
	      case VELOCITY_PERPENDICULAR:
	         billboardX.set(renderFacingVelocity);
	         billboardX.normalize();
	         billboardY.cross(billboardZ, billboardX);
	         billboardX.cross(billboardY, billboardZ);
	         break;
	      case RANDOM:
	         billboardY.set(randomFacing);
	         billboardX.cross(billboardZ, billboardY);
	         billboardY.cross(billboardX, billboardZ);
	         break;
      }
	   // Runs before scaling, while the axes should still be unit length.
	   assertBillboardOrthornormal();
	   
	   // Scaling by radius sizes the quad; a negative factor mirrors that axis.
	   billboardX.scale(radius * (flipW ? -1 : 1));
	   billboardY.scale(radius * (flipY ? -1 : 1));
	   billboardZ.scale(radius);
	   
	   // set back in the particle billboard
	   particleBillboard.basis.setColumn(0, billboardX);
	   particleBillboard.basis.setColumn(1, billboardY);
	   particleBillboard.basis.setColumn(2, billboardZ);
	   // Pushed before setting; postRenderComponentCleanup pops it, so the two calls must stay
	   // paired.
	   gameView.getRenderCamera().pushModelMatrix();
	   gameView.getRenderCamera().setModelMatrix(particleBillboard);
   }

	@Override
	public void postRenderComponentCleanup(GameView gameView, MaterialStyle style) {
	   super.postRenderComponentCleanup(gameView, style);
	   gameView.getRenderCamera().popModelMatrix();
	}

	@Override
	public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level) {
	   super.placeSelfInLevel(level);
	   // Registers after the superclass placement; removal below unregisters before delegating,
	   // the reverse order.
	   level.recordParticle(this);
	}

	@Override
	public void removeSelfFromLevelInternal() {
	   getLevel().unrecordParticle(this);
	   super.removeSelfFromLevelInternal();
	}
	
	@Override
	public void applyMassScaledCentralLinearImpulse(Vector3f force) {
	   // The force is added straight to velocity, with no mass or time scaling.
	   localVelocity.add(force);
	   if (localVelocity.lengthSquared() > 0.0f) {
	      lastNonZeroVelocity.set(localVelocity);
	   }
	}

	@Override
	public void applyMassScaledLinearImpulseRelativeOrigin(Vector3f relativeOrigin, Vector3f force) {
	   // relativeOrigin is ignored, so an off-centre impulse acts the same as a central one.
	   localVelocity.add(force);
      if (localVelocity.lengthSquared() > 0.0f) {
         lastNonZeroVelocity.set(localVelocity);
      }
	}
	
	/**
	 * Static scratch for reading the parent transform, shared by all instances.
	 */
	private static final ExTransform utilTransform = new ExTransform();
	
	@Override
	public void cachePositionalInformation(float delta) {
	   super.cachePositionalInformation(delta);
	   
	   // Facing becomes the Y column of the parent's cached world transform, or this particle's
	   // own when there is no parent.
	   if (getDefinition().isUseFacingAsVelocity()) {
   	   if (getParent() != null) {
   	      getParent().getCachedWorldTransform(utilTransform);
   	      utilTransform.basis.getColumn(1, renderFacingVelocity);
   	   } else {
   	      cachedWorldTransform.basis.getColumn(1, renderFacingVelocity);
   	   }
	   }
	}
	
   @Override
   protected void internalPlay() {
      // Playing only marks the particle as played; the stop requests below do nothing because the
      // lifespan alone ends it.
      setHasPlayed(true);
   }

   @Override
   protected void internalStopNow() {
      // no op
   }

   @Override
   protected void internalStopSoon() {
      // no op
   }

   @Override
   protected void internalStopEventually() {
      // no op
   }

   @Override
   protected boolean internalIsFinishedPlaying() {
      // The comparison is strict, so at exactly the lifespan the particle still counts as playing.
      if (getLocalTime() > lifespan) {
         return true;
      }
      return false;
   }

	public float getBaseRadius() {
	   return baseRadius;
	}
	
	/**
	 * The new value takes effect on the next update, when radius is recomputed from it.
	 */
	public void setBaseRadius(float baseRadius) {
	   this.baseRadius = baseRadius;
	}

	public float getLifespan() {
      return lifespan;
   }

	/**
	 * Changes both when the particle finishes and the lifeFraction fed to the curves.
	 */
	public void setLifespan(float lifespan) {
      this.lifespan = lifespan;
   }

	@Override
   public float getExportFloat(IDString name) {
      // Exposes six per-particle values by name; any other name goes to the superclass.
      if (name.equals(VfxParticleDefinition.EXPORT_NAME_TIME)) {
         return getLocalTime();
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_RANDOM_CONSTANTANT)) {
         return getConstantRandomFloat();
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_CURRENT_MAIN_SPRITE)) {
         return spriteIndex;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_OPACITY)) {
         return opacity;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_RADIUS)) {
         return radius;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_BLACK_POINT)) {
         return blackPoint;
      }
      return super.getExportFloat(name);
   }

   @Override
   public boolean containsExportFloat(IDString name) {
      // Must list the same six names as getExportFloat so that lookups and membership checks
      // agree.
      if (name.equals(VfxParticleDefinition.EXPORT_NAME_TIME)) {
         return true;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_RANDOM_CONSTANTANT)) {
         return true;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_CURRENT_MAIN_SPRITE)) {
         return true;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_OPACITY)) {
         return true;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_RADIUS)) {
         return true;
      } else if (name.equals(VfxParticleDefinition.EXPORT_NAME_BLACK_POINT)) {
         return true;
      }
      return super.containsExportFloat(name);
   }

   /**
    * Checks unit length and pairwise orthogonality of the shared axes, with ERROR_BILLBOARD_BASIS
    * as the message.
    */
   private static void assertBillboardOrthornormal() {
      if (ASSERTIONS_ENABLED_BILLBOARD) {
         assert Math.abs(billboardX.lengthSquared() - 1.0f) < ACCEPTABLE_NON_ZERO_EPSILON
               && Math.abs(billboardY.lengthSquared() - 1.0f) < ACCEPTABLE_NON_ZERO_EPSILON
               && Math.abs(billboardZ.lengthSquared() - 1.0f) < ACCEPTABLE_NON_ZERO_EPSILON
               && Math.abs(billboardX.dot(billboardY)) < ACCEPTABLE_NON_ZERO_EPSILON
               && Math.abs(billboardX.dot(billboardZ)) < ACCEPTABLE_NON_ZERO_EPSILON
               && Math.abs(billboardY.dot(billboardZ)) < ACCEPTABLE_NON_ZERO_EPSILON :
            String.format(ERROR_BILLBOARD_BASIS, billboardX, billboardY, billboardZ);
      }
   }
   
   /**
    * Draws the particle using the model matrix set in preRenderComponentSetup.
    */
   public static class VfxParticleRenderComponent extends WorldInstanceRenderComponent {

      public VfxParticleRenderComponent(VfxParticleInstance<? extends VfxParticleDefinition> worldInstance) {
         // Uses the zero-depth screen-size quad with the definition's material cast to
         // MaterialDefinition; the final argument is passed as 0.
         super(ModelData.SCREEN_SIZE_QUAD_Z0, (MaterialDefinition) worldInstance.getDefinition().getMaterial().getReference(), worldInstance, 0);
      }
      
   }
}
