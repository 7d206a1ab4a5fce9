package com.galtetix.probe.game.model.world.objects;

import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.globals.ScaledChangeColorDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.globals.functions.DefaultValueExporter;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.res.models.ModelLocationDefinition;
import com.galtetix.probe.content.res.physics.ObjectPhysicsDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.content.world.objects.ObjectAttachmentDefinition;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectNodeAnimationDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehavior;
import com.galtetix.probe.content.world.objects.motion.MotionBehaviorDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.GameStateTracker;
import com.galtetix.probe.game.model.gui.GuiContainerInstance;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.ModelPartRenderComponent;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.WorldInstanceRenderComponent;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.fx.FxAttachmentInstance;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.probe.game.model.world.objects.motion.MotionBehaviorInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;
import com.galtetix.probe.game.model.world.physics.GameObjectRigidBody;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.ViewingPoint;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.GeomUtil;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.probe.util.PhysUtil;
import com.galtetix.util.IDString;
import com.galtetix.util.ModifiableWorkingList;
import com.galtetix.util.ModifiableWorkingSet;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.vecmath.Vector3f;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

/**
 * A placeable world object with a model, optional physics body, health, shields, motion behaviors and exported values.
 */
public abstract class ObjectInstance<Def extends ObjectDefinition> extends PlaceableInstance<Def> implements ValueExporter{
	
	// Enums
	// ----------------------------------------
	
	public enum ObjectStates{
		ALIVE,
		DYING,
		DEAD		
	}
	
	
	// ObjectInstance
	// ----------------------------------------
	
	private final GameStateTracker<ObjectStates> objectState = new GameStateTracker<ObjectStates>(ObjectStates.class); 
	
	/**
	 * Auxillary nodes that work identically to the root node otherwise
	 */
	private Node[] auxiliaryNodes;
	
	/**
	 * [See OpenGL transform caching]
	 * The corresponding world transforms for the auxiliary nodes
	 */
	private ExTransform[] cachedAuxiliaryNodeTransforms;
	
	
	
	/**
	 * List of all added render components. Includes model parts
	 */
	private final LinkedList<WorldInstanceRenderComponent> renderComponents = new LinkedList<WorldInstanceRenderComponent>();
	
	
	/**
	 * [Optional]
	 * The direct physics body manager if it exists for this object
	 */
	private GameObjectRigidBody physicsInstance;
	
	
	/**
	 * Whether object incoming damage is ignored or not
	 */
	private boolean invulnerable;
	
	/**
	 * The current health of the instance. The instance will begin dying and state will change to DYING
	 * when health reaches zero.
	 */
	private float health;
	
	/**
	 * [Should always be game time]
	 * The remaining time of damage dissipation after a hit; shield recharge waits for it to run out
	 */
	private float damageDissipation;

	/**
	 * Whether shields are enabled or not
	 */
	private boolean shieldsEnabled;
	
	/**
	 * The current shield health of the instance. Shields are depleted by incoming damage and regenerate automatically.
	 */
	private float shields;
	
	
	/**
	 * [Should always be game time]
	 * The time until shield damage dissipation stops after a hit from a bullet, and after this time runs out shield recharge begins
	 */
	private float shieldDamageDissipation;
	
	
	/**
	 * Collision events recieved this frame
	 */
	private final ModifiableWorkingSet<CollisionEvent> currentFrameCollisions = new ModifiableWorkingSet<CollisionEvent>();
	
	
	/**
	 * List of all added motion behaviors
	 */
	private final ModifiableWorkingList<MotionBehaviorInstance<? extends MotionBehaviorDefinition>> motionBehaviorInstances = new ModifiableWorkingList<MotionBehaviorInstance<? extends MotionBehaviorDefinition>>();
	
	
	/**
	 * A utility vector, multi-purpose for motion behaviors
	 */
	protected final Vector3f motionBehaviorTargetVector = new Vector3f();
	
	
	/**
	 * The attachments pre-defined by the object definition and are applied to all copies
	 */
	private final ArrayList<FxAttachmentInstance<? extends FxAttachmentDefinition>> definedAttachments = new ArrayList<FxAttachmentInstance<? extends FxAttachmentDefinition>>();
	
	
	/**
	 * [Instance-specific]
	 * The chain this instance is recorded as a dependent object of
	 */
	private ChainInstance<? extends ChainDefinition> chain;
	
	
	/**
	 * Cache of distance squared towards the player unit from the last frame; no need to poll many times a frame
	 */
	private float lastFramePlayerDistanceSquared;
	
	
	/**
	 * [Optional]
	 * The GUI container attached to the object
	 */
	private GuiContainerInstance<? extends GuiContainerDefinition> gui;
	
	
	
	// Utility Objects
	// ----------------------------------------
	
	protected final ExColor4f utilColor = new ExColor4f();
	
	protected final Vector3f utilVector3f = new Vector3f();
	
	
	
	// Static Arrays
	// ----------------------------------------
	
	public static final int MAXIMUM_INSTANCE_NODES = 16;
	
	/**
	 * Utility array holding the 4x4 matrix of each node for uploading
	 */
	public static final float[][] nodeTransformArray = new float[MAXIMUM_INSTANCE_NODES][];
	
	
	/**
	 * Utility array for node normal matrices
	 */
	public static final float[][] nodeTransformNormalsArray = new float[MAXIMUM_INSTANCE_NODES][];
	
	
	/**
	 * Hacky but works.
	 */
	public static final FloatBuffer upload16Buffer = BufferUtils.createFloatBuffer(16);
	
	
	/**
	 * Uniform flagging that node transforms are supplied
	 */
	public static final IDString UNIFORM_NAME_NODES_SUPPLIED = new IDString("bones_supplied");
	
	
	/**
	 * Prebuilt uniform names of the node transforms (no need to recreate)
	 */
	public static final IDString[] UNIFORM_NAME_NODE = new IDString[MAXIMUM_INSTANCE_NODES];
	
	/**
	 * Base name of 16 'bones' uniforms, each containing a 4x4 float matrix of a node's world transform
	 */
	private static final String UNIFORM_NAME_NODE_BASE = "bones[%d]";
	
	
	// Static Internal
	// ----------------------------------------
	
	/**
	 * Builds the node uniform names and allocates the node matrices
	 */
	static
	{
		// The loop builds the uniform names "bones[0]" through "bones[15]" and allocates a
		// 16-float matrix slot for each.
		for (int x = 0; x < MAXIMUM_INSTANCE_NODES; x++)
		{
			UNIFORM_NAME_NODE[x] = new IDString(String.format(UNIFORM_NAME_NODE_BASE, x));
			nodeTransformArray[x] = new float[16];
		}
	}
	
	
	// Export Helper
	// ----------------------------------------
	
	private final DefaultValueExporter valueExporter = new DefaultValueExporter();
	
	
	// Internal-only mirrored functions
	// ----------------------------------------
	
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		
		// Change state
		objectState.setState(ObjectStates.ALIVE);
		objectState.setState(ObjectStates.ALIVE);
		
		// Initialize model
		ModelDefinition model = (ModelDefinition) getDefinition().getModel().getReference();
		if (model != null)
		{
			initializeModel(model);
		}
		
		// Initialize physics
		initializePhysics();
		
		// Initialize process exports
		initializeExports();
		
		// Initialize motion behavior
		initializeMotionBehaviors();
		
		// Initialize inserts
		initializeDefinedAttachments();
		
		// Initialize health/etc
		initializeHealth();
		
		// Setup misc
		lastFramePlayerDistanceSquared = 0;
	}
	
	
	/**
	 * Called when instance is entering-state
	 */
	protected void initializeExports()
	{
		// Exports are cleared first so values from a previous definition don't survive. The random
		// constant and UI name are set after the definition's constants and override any constant
		// with the same name.
		clearAllExports();
		for (ObjectConstantDefinition d : getDefinition().getConstants())
		{
			d.apply(this);
		}
		
		setExportFloat(ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT, getConstantRandomFloat());
		setExportString(ObjectDefinition.EXPORT_NAME_UI_NAME, getDefinition().getGuiName());
	}
	
	
	/**
	 * Called when instance is entering-state
	 */
	protected void initializeModel(ModelDefinition model)
	{
		int len = model.getParts().length;
		
		// Initalize model parts
		for (int x = 0; x < len; x++)
		{
			renderComponents.add(new ModelPartRenderComponent(model.getParts()[x], this, x));
		}
		
		// Magic overlay
		MaterialDefinition d = (MaterialDefinition) getDefinition().getMagicOverlay().getReference();
		if (d != null)
		{
			for (int x = 0; x < len; x++)
			{
				if (model.getParts()[x].isIgnoredByMagic() == false)
				{
					// Overlay components use indices after the model parts (x + len). With 3 parts
					// they get 3, 4 and 5, so they never collide with part indices. Parts ignored
					// by magic leave gaps.
					renderComponents.add(new WorldInstanceRenderComponent(
						model.getParts()[x].getData(), 
						(MaterialDefinition) getDefinition().getMagicOverlay().getReference(), 
						this,
						x + len));
				}
			}
		}
		
		// Initialize Auxillary Nodes
		auxiliaryNodes = new Node[model.getNodes().length];
		cachedAuxiliaryNodeTransforms = new ExTransform[auxiliaryNodes.length];
		// Node 0 is always the object's own root node, so the model must have at least one node.
		// Only nodes 1 and up are created here.
		auxiliaryNodes[0] = rootNode;
		cachedAuxiliaryNodeTransforms[0] = new ExTransform();
		for (int x = 1; x < model.getNodes().length; x++)
		{
			auxiliaryNodes[x] = new Node(this, model.getNodes()[x].getRelativeTransform(), false);
			cachedAuxiliaryNodeTransforms[x] = new ExTransform();
		}
		
		// Parent nodes (skip the root node)
		for (int x = 1; x < model.getNodes().length; x++)
		{
			// Parenting happens in a second pass after every node exists, so a parent index may be
			// higher than its child's. Each index must still lie within the node array.
			int parent = model.getNodes()[x].getParentNodeIndex();
			auxiliaryNodes[parent].addChild(auxiliaryNodes[x], true);
		}
		
		// Initialize node locations
		for (ModelLocationDefinition l : model.getLocations())
		{
			// Parent is preset, transform
			int parent = l.getParentNodeIndex();
			IDString name = l.getName();
			ExTransform e = l.getRelativeTransform();
			// Named locations hang off the node given by their parent index, with a transform
			// relative to that node.
			auxiliaryNodes[parent].addLocation(name, e, true);
		}
	}
	
	
	/**
	 * Called when instance is entering-state
	 */
	protected void initializePhysics()
	{
		ObjectPhysicsDefinition phys = (ObjectPhysicsDefinition) getDefinition().getPhysics().getReference();
		if (phys != null)
		{
			physicsInstance = phys.createRigidBody();
			physicsInstance.setUserPointer(this);
		}
		
		currentFrameCollisions.clear();
		currentFrameCollisions.refreshWorkingSet();
	}
	
	
	/**
	 * Called when instance is entering-state
	 */
	protected void initializeMotionBehaviors()
	{
		for (ExternalReference<MotionBehavior> b : getDefinition().getMotionBehaviors())
		{
			if (b.getReference() != null)
			{
				addMotionBehavior(b.getReference().getMotion());
			}
		}
	}
	
	
	/**
	 * Called when instance is entering-state
	 */
	protected void initializeDefinedAttachments()
	{
		for (ObjectAttachmentDefinition r : getDefinition().getAttachments())
		{
			handlePlacementRequest(new ObjectFxAttachmentRequest(r), this);
		}
	}
	
	
	/**
	 * Interprets defined attachments as highly visible attachments. Treats them like permanent children FX in addition to background attachments, so they can
	 * be manipulated easily by FX-side operations.
	 */
	protected void definedAttachmentAddedCallback(FxAttachmentInstance<? extends FxAttachmentDefinition> instance, Node node)
	{
		definedAttachments.add(instance);
		instance.setFunctioningAsAttachment(true);
		addChild(instance, node);
	}
	
	
	/**
	 * Called when instance is entering-state
	 */
	protected void initializeHealth()
	{		
		health = getDefinition().getMaximumHealth();
		damageDissipation = 0;		
		shieldsEnabled = true;
		shields = getDefinition().getMaximumShields();
		shieldDamageDissipation = 0;
		invulnerable = false;
	}
	
	
	/**
	 * Called when instance is escaping-state
	 */
	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
		
		auxiliaryNodes = null;
		cachedAuxiliaryNodeTransforms = null;
		
		renderComponents.clear();
		
		if (physicsInstance != null)
		{
			// Zero out objects ---just in case---
			physicsInstance = null;
		}
		
		currentFrameCollisions.clear();
		currentFrameCollisions.refreshWorkingSet();
		
		for (FxAttachmentInstance<? extends FxAttachmentDefinition> f : definedAttachments)
		{
			f.setFunctioningAsAttachment(false);		// (see above declaration for info)
			removeChild(f);
			f.setDefinition(null);					// (silently remove from game; no alert because it will dispose, that's just how death works)
		}
		definedAttachments.clear();
		
		motionBehaviorInstances.refreshWorkingList();
		// clear() hands back the removed behaviors so each one can drop its definition.
		for (MotionBehaviorInstance<? extends MotionBehaviorDefinition> m : motionBehaviorInstances.clear())
		{
			m.setDefinition(null);
		}
		motionBehaviorInstances.refreshWorkingList();
		
		// Setting the chain to null unrecords this object from any chain it belonged to.
		setChain(null);
		
		lastFramePlayerDistanceSquared = 0;
	}

	
	// IProcess Traits
	// ----------------------------------------

	/**
	 * Calls object-friendly safe update functions
	 */
	@Override
	protected void updateInternal(float delta)
	{
		super.updateInternal(delta);
		
		// The state tracker advances first so updateDying compares against the current state time.
		objectState.update(delta);
		
		if (objectState.getState().equals(ObjectStates.ALIVE))
		{
			updateAlive(delta);
		}
		else if (objectState.getState().equals(ObjectStates.DYING))
		{
			updateDying(delta);
			// Don't hard-code states, let inherited classes switch states
		}
		else if (objectState.getState().equals(ObjectStates.DEAD))
		{
			updateDead(delta);
		}
		
		// Update animations after updates that may change animations or the like
		updateAnimations(delta);
		
		// Only update physics if the object is not involved in a parent-child rel. Parent must force child to cache pos.
		if (getParent() == null)
		{
			updatePhysics(delta);
		}
		
		updateExports(delta);
		updateAttachments(delta);
		updateCollisions(delta);
		updateMisc(delta);
	}
	
	
	
	/**
	 * Prepares and applies motion behaviors, if any are available, as well as update auxillary actions
	 */
	protected void updateAlive(float delta)
	{
		// Apply motion to self as the root node
		if (getParent() == null)
		{
			updateAutonomousMotion(delta);
		}
		
		// All other autonomous alive stuff:
		
		
		//	Process shield regen
		if (shields < getDefinition().getMaximumShields() && shieldDamageDissipation == 0 && damageDissipation == 0)
		{
			shields += getDefinition().getShieldRechargeRate() * getDefinition().getMaximumShields() * delta;
			shields = Math.min(shields, getDefinition().getMaximumShields());
		}
	}

	
	
	/**
	 * Counts down the damage dissipation timers and caches the distance to the player unit
	 */
	protected void updateMisc(float delta)
	{
		if (damageDissipation > 0)
		{
			damageDissipation -= delta;
		}
		
		if (shieldDamageDissipation > 0)
		{
			shieldDamageDissipation -= delta;
		}
		
		// Overshoot past zero is clamped. Without this, the "== 0" regen test in updateAlive would
		// never pass again.
		if (damageDissipation < 0)
		{
			damageDissipation = 0;
		}
		
		if (shieldDamageDissipation < 0)
		{
			shieldDamageDissipation = 0;
		}
		
		ExTransform utilTransform = ObjectPool.get(ExTransform.class).get();
		
		// Update misc things such as extra information 
		UnitInstance<? extends UnitDefinition> playerUnit = getGame().getPlayer().getSlaveUnit();
		// With no player unit the previous distance is kept.
		if (playerUnit != null)
		{
			lastFramePlayerDistanceSquared = getEuclideanDistanceSquared(playerUnit);
		}
		
		ObjectPool.get(ExTransform.class).release(utilTransform);
	}
	
	
	/**
	 * A generic autonomous motion implementation process from sub-classes for most objects. Must be overriden in order to initiate autonomous behavior
	 */
	protected void updateAutonomousMotion(float delta)
	{
		// Reset the target vector first
		motionBehaviorTargetVector.set(0, 0, 0);
		
		// Update the vector for movement. If the motion produces a target vector (or changes the target vector) have the object
		// move towards the target vector at the object's limit acceleration and physics top speed
		updateMotionTargetVector(delta);
		
		float maxVelocity = getDefinition().getMaximumThrusterVelocity();
		float maxDelta = getDefinition().getMaximumThrusterAcceleration() * delta;
		// Speed is capped at the thruster limit first. The change from last frame's velocity is
		// then capped at acceleration times delta. With acceleration 20 and delta 0.05, velocity
		// may change by at most 1 per update.
		PhysUtil.magnitudeClamp(motionBehaviorTargetVector, maxVelocity);
		PhysUtil.deltaClamp(motionBehaviorTargetVector, cachedLinearVelocity, maxDelta);
		
		if (physicsInstance != null)
		{
			physicsInstance.setLinearVelocity(motionBehaviorTargetVector);

		}
		else
		{
			ExTransform utilTransform = ObjectPool.get(ExTransform.class).get();
			// Move manually if there is no physics instance, on from where the root node is now
			rootNode.getWorldTransform(utilTransform);
			utilVector3f.set(motionBehaviorTargetVector);
			// Without a body the velocity is integrated by hand. A target of (4,0,0) with delta
			// 0.5 moves the origin by (2,0,0).
			utilVector3f.scale(delta);
			utilTransform.origin.add(utilVector3f);
			setWorldTransform(utilTransform, false);
			ObjectPool.get(ExTransform.class).release(utilTransform);
		}
	}
	
	
	/**
	 * Updates the motion behavior target vector by running each attached motion behavior
	 */
	protected void updateMotionTargetVector(float delta)
	{
		// Behaviors iterate over a refreshed snapshot, so they may be added or removed while
		// updates run. removeMotionBehavior clears the owner, which is how a behavior removed
		// mid-loop gets skipped.
		motionBehaviorInstances.refreshWorkingList();
		for (MotionBehaviorInstance<? extends MotionBehaviorDefinition> mb : motionBehaviorInstances)
		{
			// (Skip behaviors that lost their owner mid loop)
			if (mb.getOwner() != null)
			{
				mb.update(delta);
			}
		}
	}
	
	
	protected void updateDying(float delta)
	{
		// The DEAD switch happens once the time spent in DYING exceeds the definition's
		// post-mortem lifespan.
		if (objectState.getStateTime() > getDefinition().getPostMortemLifespan())
		{
			objectState.setState(ObjectStates.DEAD);
		}
	}
	
	
	/**
	 * On the first dead frame plays the death end effect and completes the death
	 */
	protected void updateDead(float delta)
	{
		// This block is meant to run once per death. It plays the end effect, then either disposes
		// the object or marks it as garbage.
		if (objectState.getLastState() != ObjectStates.DEAD)
		{
			handlePlacementRequest(
					new FreeFloatingFxPlacementRequest(getDefinition().getDeathEndEffect(), false, IDString.EMPTY_ID_STRING, false),
					this);
			
			onDeathCompleted();
			objectState.setState(ObjectStates.DEAD);
		}
	}
	
	
	/**
	 * Called once the object has finished dying; either disposes the object or marks it as garbage.
	 */
	protected void onDeathCompleted()
	{
		if (ALERTS_ENABLED_OBJECT_DEATH)
		{
			Game.messageAlert(ALERT_OBJECT_DEAD_REMOVAL, this);
		}
		
		// Objects not removed on death remain but are flagged as garbage.
		if (getDefinition().isRemovedOnDeath())
		{
			setDisposeSelfOnNextUpdate(true);
		}
		else
		{
			setInstanceStateGarbage(true);
		}
	}
	
	
	/**
	 * Translates information from the outside world (physics, difficulty, etc) into exports data
	 */
	protected void updateExports(float delta)
	{
		setExportFloat(ObjectDefinition.EXPORT_NAME_TIME, getLocalTime());
		setExportFloat(ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT, getConstantRandomFloat());
		// This export holds the squared distance, not the distance.
		setExportFloat(ObjectDefinition.EXPORT_NAME_DISTANCE_TO_PLAYER, lastFramePlayerDistanceSquared);
		setExportFloat(ObjectDefinition.EXPORT_NAME_DAMAGE_DISSIPATION, MiscUtil.friendlyFraction(
				damageDissipation, getDefinition().getDamageDissipationTime()));
		if (shields > 0)
		{
			setExportFloat(ObjectDefinition.EXPORT_NAME_SHIELD_DAMAGE_DISSIPATION, MiscUtil.friendlyFraction(
					shieldDamageDissipation, getDefinition().getShieldDamageDissipationTime()));
		}
		else
		{
			// With no shields left, the shield dissipation export reads 0 regardless of the timer.
			setExportFloat(ObjectDefinition.EXPORT_NAME_SHIELD_DAMAGE_DISSIPATION, 0);
		}
		setExportFloat(ObjectDefinition.EXPORT_NAME_HEALTH_FRACTION, MiscUtil.friendlyFraction(
				health, getDefinition().getMaximumHealth()));
		setExportFloat(ObjectDefinition.EXPORT_NAME_SHIELD_FRACTION, MiscUtil.friendlyFraction(
				shields, getDefinition().getMaximumShields()));
		setExportFloat(ObjectDefinition.EXPORT_NAME_SHIELD_REGEN, (shields < getDefinition().getMaximumShields() &&
				shieldDamageDissipation == 0) ? 1.0f : 0.0f);
		
		if (objectState.getState() == ObjectStates.ALIVE)
		{
			setExportFloat(ObjectDefinition.EXPORT_NAME_ALIVE, 1);
			setExportFloat(ObjectDefinition.EXPORT_NAME_DYING, 0);
			setExportFloat(ObjectDefinition.EXPORT_NAME_DEAD, 0);
		}
		else if (objectState.getState() == ObjectStates.DYING)
		{
			setExportFloat(ObjectDefinition.EXPORT_NAME_ALIVE, 0);
			setExportFloat(ObjectDefinition.EXPORT_NAME_DYING, 1);
			setExportFloat(ObjectDefinition.EXPORT_NAME_DEAD, 0);
		}
		else if (objectState.getState() == ObjectStates.DEAD)
		{
			setExportFloat(ObjectDefinition.EXPORT_NAME_ALIVE, 0);
			setExportFloat(ObjectDefinition.EXPORT_NAME_DYING, 0);
			setExportFloat(ObjectDefinition.EXPORT_NAME_DEAD, 1);
		}
		setExportFloat(ObjectDefinition.EXPORT_NAME_OBJECT_STATE_TIME, objectState.getStateTime());
		
		// Periodics and composite functions run after the built-in exports, so they read this
		// frame's values. Change colors run last so their scale function sees the results.
		for (ObjectPeriodicFunctionDefinition d : getDefinition().getPeriodics())
		{
			d.apply(this, this);
		}
		
		for (CompositeFunction d : getDefinition().getFunctionProcessing())
		{
			d.apply(this);
		}
		
		for (ScaledChangeColorDefinition d : getDefinition().getChangeColors())
		{
			// The constant random int makes an instance keep the same permutation every frame. A
			// value of 7 with 3 permutations picks index 1. An empty permutation array makes the
			// modulo throw.
			int permutationIndex = getConstantRandomInt() % d.getPermutations().length;
			
			d.getPermutations()[permutationIndex].getInterpolatedColor(utilColor, getExportFloat(d.getScaleFunctionName()));
			
			setExportColor(d.getName(), utilColor);
		}
	}
	
	
	private void updateCollisions(float delta)
	{	
		
		currentFrameCollisions.refreshWorkingSet();
		
		for (CollisionEvent event : currentFrameCollisions)
		{
			// Pass to inherited function
			processCollisionEvent(event);
			// Remove immediately
			currentFrameCollisions.remove(event);
		}
	}	
	
	private void updatePhysics(float delta)
	{
		ExTransform utilTransform = ObjectPool.get(ExTransform.class).get();
		
		if (physicsInstance != null)
		{
			physicsInstance.getWorldTransform(utilTransform);
			// This calls the superclass directly because this class's own setWorldTransform would
			// write the transform straight back into the body it was just read from.
			super.setWorldTransform(utilTransform, false);
		}
		
		ObjectPool.get(ExTransform.class).release(utilTransform);
	}

	
	/**
	 * Applies the export-driven scale and color of each defined attachment
	 */
	protected void updateAttachments(float delta)
	{
		ObjectAttachmentDefinition d;
		int idx = 0;
		for(FxAttachmentInstance<? extends FxAttachmentDefinition> i : definedAttachments)
		{
			// definedAttachments must stay index-aligned with the definition's attachment array.
			// Entry idx is assumed to come from attachment definition idx, added in definition
			// order.
			d = getDefinition().getAttachments()[idx];
			assertSameLevel(i, this);
			i.setAttachmentScale(getExportFloat(d.getScaleFunction()));
			getExportColor(d.getChangeColor(), utilColor);
			i.setAttachmentColor(utilColor);
			
			++idx;
		}
	}
	
	
	protected void updateAnimations(float delta)
	{
		if (auxiliaryNodes == null)
		{
			return;
		}
		
		// Reset the nodes to the model's base transforms
		for (int x = 1; x < auxiliaryNodes.length; x++)
		{
			// Non-root nodes are reset to the model's base transforms every update, so animations
			// apply to the base pose instead of accumulating. The root node is skipped because it
			// follows the object itself.
			auxiliaryNodes[x].setParentRelativeTransform(((ModelDefinition) getDefinition().getModel().getReference()).getNodes()[x].getRelativeTransform());
		}
		
		// Apply animations
		for (ObjectNodeAnimationDefinition a : getDefinition().getAnimations())
		{
			// Apply animation
			a.apply(this);
		}
	}
	
	
	
	/**
	 * Uploads the node transforms before rendering a component
	 */
	@Override
	public void preRenderComponentSetup(GameView gameView, MaterialStyle style) {
		uploadNodeUniforms(style);
	}
	
	
	@Override
	public void postRenderComponentCleanup(GameView gameView, MaterialStyle style)
	{
		super.postRenderComponentCleanup(gameView, style);
	}
	

	// IRenderableInstance Traits
	// ----------------------------------------
	
	@Override
	public Collection<? extends WorldInstanceRenderComponent> getRenderComponents()
	{
		return renderComponents;
	}
	
	
	// IViewable Traits
	// ----------------------------------------
	
	@Override
	public final float getDistanceOrderToCamera(ViewingPoint camera)
	{
		Vector3f utilVector = ObjectPool.get(Vector3f.class).get();
		camera.getViewFrom(utilVector);
		// A squared distance is enough for ordering and avoids a square root.
		float d = GeomUtil.euclideanDistanceSquared(cachedWorldTransform.origin, utilVector);
		ObjectPool.get(Vector3f.class).release(utilVector);
		return d;
	}

	
	/**
	 * Objects without a loaded definition are always visible; otherwise the bounding radius is tested
	 */
	@Override
	public boolean isVisibleToCamera(Camera camera) {
		// Objects without a definition are treated as visible, since there is no bounding radius
		// to test.
		if (getDefinition() != null)
		{
			return camera.isVisible(cachedWorldTransform.origin, getDefinition().getBoundingRadius());
		}
		return true;
	}

	
	// Internal Utility Instance Traits
	// ----------------------------------------
	
	@Override
	public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level)
	{
		// Call PlaceableInstance
		super.placeSelfInLevel(level);
		
		// Register object in level
		getLevel().recordObject(this);
		
		// Register physics body in physics master world
		if (physicsInstance != null)
		{
			// The body joins the level's physics world with the definition's collision group and
			// mask.
			level.getPhysicsWorld().addRigidBody(physicsInstance, getDefinition().getObjectCollisionGroup(), getDefinition().getObjectCollisionMask());
		}
		
		// Create gui instance and open it
		gui = getGame().getPlayer().addGUIContainer((GuiContainerDefinition) getDefinition().getGui().getReference());
		if (gui != null)
		{
			gui.setSpawner(this);
			gui.openGui();
		}
	}
	
	/**
	 * Objects are records in the level instance, and must be removed from the level
	 */
	@Override
	public void removeSelfFromLevelInternal()
	{
		// Unregister object in level
		getLevel().unrecordObject(this);
		
		// Remove physics body in physics master world
		if (physicsInstance != null)
		{
			getLevel().getPhysicsWorld().removeRigidBody(physicsInstance);
		}
		
		// Call PlaceableInstance
		super.removeSelfFromLevelInternal();
		
		// Close this object's GUI container
		if (gui != null)
		{
			gui.closeGui();
		}
	}
	
	
	
	
	@Override
	public void setParent(PlaceableInstance<? extends PlaceableDefinition> parent)
	{
		// Objects that own a physics body must not become children.
		assertChildHasNoPhyiscs(this);
		super.setParent(parent);
	}
	
	
	@Override
	public void setWorldTransform(Transform t, boolean teleport)
	{
		if (physicsInstance != null)
		{
			// Manually set transform for physics instance. Root node is set by physics instance automatically
			physicsInstance.setWorldTransform(t);
		}
		
		super.setWorldTransform(t, teleport);
	}
	
	/**
	 * If there is no physics instance the superclass transform is returned
	 */
	@Override
	public void getWorldTransform(Transform transform)
	{
		if (physicsInstance != null)
		{
			physicsInstance.getWorldTransform(transform);
		}
		else
		{
			super.getWorldTransform(transform);
		}
	}
	

	@Override
	public void applyMassScaledCentralLinearImpulse(Vector3f impulse)
	{
		if (physicsInstance != null)
		{
			if (physicsInstance.getMass() > 0)
			{
				// Scaling by mass makes the resulting velocity change independent of mass. An
				// impulse of (0,2,0) with impulse scale 0.5 and mass 4 applies (0,4,0), which
				// changes velocity by (0,1,0). Bodies with zero mass are not pushed.
				utilVector3f.set(impulse);
				utilVector3f.scale(getDefinition().getImpulseScale());
				utilVector3f.scale(physicsInstance.getMass());
				physicsInstance.applyCentralImpulse(utilVector3f);
				physicsInstance.getLinearVelocity(cachedLinearVelocity);
			}
			physicsInstance.getLinearVelocity(cachedLinearVelocity);
		}
	}
	
	
	@Override
	public void applyMassScaledTorque(Vector3f angVel)
	{
		if (physicsInstance != null)
		{
			if (physicsInstance.getMass() > 0)
			{
				// The angular input is scaled by impulse scale and mass before being applied as
				// torque. Zero-mass bodies are skipped.
				utilVector3f.set(angVel);
				utilVector3f.scale(getDefinition().getImpulseScale());
				utilVector3f.scale(physicsInstance.getMass());
				physicsInstance.applyTorque(utilVector3f);
				physicsInstance.getAngularVelocity(cachedAngularVelocity);
			}
			physicsInstance.getAngularVelocity(cachedAngularVelocity);
		}
	}
	
	
	@Override
	public void applyMassScaledLinearImpulseRelativeOrigin(Vector3f impulse, Vector3f relativeOrigin)
	{
		if (physicsInstance != null)
		{
			if (physicsInstance.getMass() > 0)
			{
				// The same mass scaling applies as for the central impulse. relativeOrigin is the
				// application point relative to the body's center, which can also add spin.
				utilVector3f.set(impulse);
				utilVector3f.scale(getDefinition().getImpulseScale());
				utilVector3f.scale(physicsInstance.getMass());
				physicsInstance.applyImpulse(utilVector3f, relativeOrigin);
				physicsInstance.getLinearVelocity(cachedLinearVelocity);
			}
			physicsInstance.getLinearVelocity(cachedLinearVelocity);
		}
	}
	
	
	@Override
	protected void disposePositionalInformationCache()
	{
		super.disposePositionalInformationCache();
		
		lastFramePlayerDistanceSquared = 0;
	}

	// Positional Cacher
	// ----------------------------------------	
		
	@Override
	public void cachePositionalInformation(float delta)
	{
		if (physicsInstance != null)
		{
			physicsInstance.getWorldTransform(cachedWorldTransform);
			physicsInstance.getLinearVelocity(cachedLinearVelocity);
			physicsInstance.getAngularVelocity(cachedAngularVelocity);
			lastFrameWorldTransform.set(cachedWorldTransform);
		}
		else
		{	
			super.cachePositionalInformation(delta);
		}
		
		if (auxiliaryNodes != null)
		{
			// Cache node-specific world transforms
			for (int x = 0; x < auxiliaryNodes.length; x++)
			{
				// Node transforms are read after the root transform is cached, so the uniforms
				// uploaded later match this frame's position.
				auxiliaryNodes[x].getWorldTransform(cachedAuxiliaryNodeTransforms[x]);
			}
		}
	}
	
	
	// Abstracts
	// ----------------------------------------
	
	protected abstract void processCollisionEvent(CollisionEvent event);
	
	
	// Impersonated Functions
	// ----------------------------------------
	
	/**
	 * @return The current internal state of the object
	 */
	public Enum<ObjectStates> getObjectState()
	{
		return objectState.getState();
	}
	
	/**
	 * Returns the duration the object has been alive or zero if the object has already started dying
	 */
	public float getTimeAlive()
	{
		// Dying and dead objects report zero time alive.
		if (objectState.getState() == ObjectStates.ALIVE)
		{
			return objectState.getStateTime();
		}
		return 0;
	}
	
	/**
	 * Checks if the object is currently dying
	 */
	public boolean isDying()
	{
		if (objectState.getState() == ObjectStates.DYING)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the object is finally dead
	 */
	public boolean isDead()
	{
		if (objectState.getState() == ObjectStates.DEAD)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the object is currently 'alive'
	 */
	public boolean isAlive()
	{
		if (objectState.getState() == ObjectStates.ALIVE)
		{
			return true;
		}
		return false;
	}
	
	public Node[] getAuxiliaryNodes()
	{
		return auxiliaryNodes;
	}
	
	
	public void addCollisionEvent(CollisionEvent event)
	{
		currentFrameCollisions.add(event);
	}
	
	
	public void takeDamage(float damage)
	{
		// Ignore damage if invulnerable
		if (invulnerable)
		{
			return;
		}
		
		// Only ALIVE objects lose health, so calling die() from here starts dying at most once per
		// life. Zero or negative damage changes neither shields nor health.
		if (objectState.getState().equals(ObjectStates.ALIVE))
		{
			if (shieldsEnabled && damage > 0 && shields > 0)
			{
				shields -= damage;
				shieldDamageDissipation = getDefinition().getShieldDamageDissipationTime();
				
				// Remaining damage is whatever the shields could not absorb
				damage = -Math.min(0, shields);
				
				if (shields <= 0)
				{
					shields = 0;
					handlePlacementRequest(
							new FreeFloatingFxPlacementRequest(getDefinition().getShieldDepletionEffect(), false, IDString.EMPTY_ID_STRING, true),
							this);
				}
			}
			
			if (damage > 0)
			{
				health -= damage;
				if (health <= 0) {
					die();
				}
				
				// Only cancel regen on damage
				damageDissipation = getDefinition().getDamageDissipationTime();
			}
		}
	}
	
	
	public void die()
	{
		if (ALERTS_ENABLED_OBJECT_DEATH)
		{
			Game.messageAlert(ALERT_OBJECT_DEAD, this);
		}
		
		// die() may also be called directly, from any state. It zeroes health, shields and both
		// timers.
		objectState.setState(ObjectStates.DYING);
		
		// zero out shield and health
		health = 0;
		shields = 0;
		shieldDamageDissipation = 0;
		damageDissipation = 0;
		
		// Play death effect
		handlePlacementRequest(
				new FreeFloatingFxPlacementRequest(getDefinition().getDeathEffect(), false, IDString.EMPTY_ID_STRING, true),
				this);
		
		// Add spiral/etc physics properties
		if (physicsInstance != null)
		{
			// Dying bodies are allowed to rotate and get the level's false gravity and a random
			// spin, which makes wreckage tumble.
			physicsInstance.setAngularFactor(1);
			physicsInstance.setGravity(getLevel().getDefinition().getFalseGravity());
			utilVector3f.set(MiscUtil.randomRangei(-5, 5), MiscUtil.randomRangei(-5, 5), MiscUtil.randomRangei(-5, 5));
			physicsInstance.setAngularVelocity(utilVector3f);
		}
	}
	
	
	
	/**
	 * @return the invulnerable
	 */
	public boolean isInvulnerable() {
		return invulnerable;
	}


	/**
	 * @param invulnerable the invulnerable to set
	 */
	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}


	/**
	 * @return the health
	 */
	public float getHealth() {
		return health;
	}


	/**
	 * @param health the health to set
	 */
	public void setHealth(float health) {
		this.health = health;
	}


	/**
	 * @return the shieldsEnabled
	 */
	public boolean isShieldsEnabled() {
		return shieldsEnabled;
	}


	/**
	 * @param shieldsEnabled the shieldsEnabled to set
	 */
	public void setShieldsEnabled(boolean shieldsEnabled) {
		this.shieldsEnabled = shieldsEnabled;
	}


	/**
	 * @return the shields
	 */
	public float getShields() {
		return shields;
	}


	/**
	 * @param shields the shields to set
	 */
	public void setShields(float shields) {
		this.shields = shields;
	}


	public RigidBody getPhysicsInstance()
	{
		return physicsInstance;
	}
	
	
	public MotionBehaviorInstance<? extends MotionBehaviorDefinition> addMotionBehavior(MotionBehaviorDefinition reference)
	{
		if (reference == null)
		{
			return null;
		}
		else
		{
			// A null reference or a null content instance adds nothing and returns null.
			MotionBehaviorInstance<? extends MotionBehaviorDefinition> m = (MotionBehaviorInstance) reference.getContentInstance(getGame());
			
			if (m != null)
			{
				motionBehaviorInstances.add(m);
				// Every behavior shares motionBehaviorTargetVector, and each one writes its
				// contribution into it.
				m.setOwnerPointers(this, motionBehaviorTargetVector);
			}
			return m;
		}
	}
	
	
	public void removeMotionBehavior(MotionBehaviorInstance<? extends MotionBehaviorDefinition> b)
	{
		if (b != null)
		{
			motionBehaviorInstances.remove(b);
			// Clearing the owner makes a running update loop skip this behavior.
			b.setOwnerPointers(null, null);
		}	
	}
	
	
	public ChainInstance<? extends ChainDefinition> getChain() {
		return chain;
	}

	
	public void setChain(ChainInstance<? extends ChainDefinition> chain)
	{
		// Unrecord if the new chain is not applied
		if (this.chain != null && this.chain != chain)
		{
			this.chain.unrecordDependentObject(this);
		}
		
		this.chain = chain;
		
		// Record if new chain is applied
		if (this.chain != null)
		{
			this.chain.recordDependentObject(this);
		}
	}

	
	public float getLastFramePlayerDistanceSquared() {
		return lastFramePlayerDistanceSquared;
	}

	
	// Render Functions
	// ----------------------------------------
	
	private static void resetNodeMatrix()
	{
		// The transform arrays are static and shared by every instance. Zeroing every slot keeps
		// slots beyond this object's node count from carrying the matrices of whatever object
		// uploaded last. Because the arrays are shared, node uploads must not run concurrently.
		for (int x = 0; x < MAXIMUM_INSTANCE_NODES; x++)
		{
			for (int u = 0; u < 16; u++)
			{
				nodeTransformArray[x][u] = 0;
			}
		}
	}
	
	
	/**
	 * Uploads the world transform matrices of the nodes as node uniforms
	 */
	public void uploadNodeUniforms(MaterialStyle style)
	{
		// If the supplied uniform isn't present, don't bother trying to upload nodes
		int uniformIndexNodes = style.getUniformIndex(UNIFORM_NAME_NODES_SUPPLIED);
		if (uniformIndexNodes == -1)
		{
			return;
		}
		
		// Flag that node transforms are supplied
		GL20.glUniform1i(uniformIndexNodes, 1);
		
		/**
		 * Reset the gpu-side node matrixd to zero because we don't always supply all nodes the material supports
		 * the material will only use the nodes it has so all that matters is that there is a matrix that won't
		 * misbehave
		 */
		resetNodeMatrix();
		
		if (auxiliaryNodes != null)
		{
			// A model may have at most MAXIMUM_INSTANCE_NODES nodes. A larger model indexes past
			// the end of nodeTransformArray and throws ArrayIndexOutOfBoundsException.
			for (int x = 0; x < auxiliaryNodes.length; x++)
			{
				// Warn when the cached root node transform drifted from the cached world transform
				if (!(this instanceof SceneryInstance) && !cachedAuxiliaryNodeTransforms[0].origin.epsilonEquals(cachedWorldTransform.origin, 0.001f))
				{
					System.err.println("wow");
				}
				
				cachedAuxiliaryNodeTransforms[x].getOpenGLMatrix(nodeTransformArray[x]);
			}
		}
		else
		{
			// Just use the root node for all nodes
			cachedWorldTransform.getOpenGLMatrix(nodeTransformArray[0]);
		}
		
		// Write out node matrix transforms to the shader
		for (int x = 0; x < MAXIMUM_INSTANCE_NODES; x++)
		{
			int uniformIndex = style.getUniformIndex(UNIFORM_NAME_NODE[x]);
			
			// The buffer is shared, so each slot's 16 floats are written and then flipped, leaving
			// position 0 and limit 16 for the upload. Without the flip the upload would see
			// position 16 and no remaining floats. A slot whose uniform is missing from the shader
			// gets location -1, and OpenGL ignores uploads to -1.
			upload16Buffer.put(nodeTransformArray[x]);
			upload16Buffer.flip();
			
			GL20.glUniformMatrix4(uniformIndex, false, upload16Buffer);
		}
	}
	
	
	// Export Function Implementations
	// ----------------------------------------
	
	
	@Override
	public float getExportFloat(IDString name) {
		return valueExporter.getExportFloat(name);
	}
	
	
	@Override
	public void setExportFloat(IDString name, float value)
	{
		valueExporter.setExportFloat(name, value);
	}
	
	
	@Override
	public void clearExportFloats()
	{
		valueExporter.clearExportFloats();
	}
	
	
	@Override
	public IDString getExportString(IDString name)
	{
		return valueExporter.getExportString(name);
	}
	
	
	@Override
	public void setExportString(IDString name, IDString text)
	{
		valueExporter.setExportString(name, text);
	}
	
	
	@Override
	public void clearExportStrings()
	{
		valueExporter.clearExportStrings();
	}
	
	
	@Override
	public void getExportColor(IDString name, ExColor4f dest)
	{
		valueExporter.getExportColor(name, dest);
	}
	
	
	@Override
	public void setExportColor(IDString name, ExColor4f value)
	{
		valueExporter.setExportColor(name, value);
	}
	
	
	@Override
	public void clearExportColors()
	{
		valueExporter.clearExportColors();
	}


	@Override
	public void clearAllExports() {
		valueExporter.clearAllExports();
		
	}
	
	
	@Override
	public boolean containsExportFloat(IDString name)
	{
		return valueExporter.containsExportFloat(name);
	}
	
	
	@Override
	public boolean containsExportColor(IDString name)
	{
		return valueExporter.containsExportColor(name);
	}
	
	
	@Override
	public boolean containsExportString(IDString name)
	{
		return valueExporter.containsExportString(name);
	}
	
	
	// Alerts
	// ----------------------------------------
	
	public static boolean ALERTS_ENABLED_OBJECT_DEATH = false;
	
	private static final String ALERT_OBJECT_DEAD = "%s died";
	
	private static final String ALERT_OBJECT_DEAD_REMOVAL = "%s dead-removed";
	
	// Errors
	// ----------------------------------------
	
	private static final String ERROR_PHYSICS_OBJECT_CHILD = "physics-having object %s cannot be a child";
	
	
	// Assertions
	// ----------------------------------------
	
	private static void assertChildHasNoPhyiscs(ObjectInstance instance)
	{
		// The check runs only when the flag is on and Java assertions are enabled.
		if (PlaceableInstance.ASSERTIONS_ENABLED_PARENT)
		{
			assert instance.physicsInstance == null : String.format(ERROR_PHYSICS_OBJECT_CHILD, instance);
		}
	}
}
