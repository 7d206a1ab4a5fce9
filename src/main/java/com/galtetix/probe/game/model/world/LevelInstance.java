/*
 * Runs one game level. It owns a Bullet physics world with zero gravity, typed registries of the
 * placeables in the level, named event threads, transitions, background music, a table of which
 * allegiances are hostile to which, scene lighting, and a store of named exported values.
 * initializeForNewDefinition fills this state from the LevelDefinition, and
 * disposeForOldDefinition removes every placeable and resets it. Each frame, update renders the
 * sounds. updateInternal, unless the game is paused or delta is zero, runs transitions, recomputes
 * exports and runs event threads, then steps physics and updates placeables. Instances register
 * through the record and unrecord pairs, which check that they already point at this level.
 */
package com.galtetix.probe.game.model.world;

import com.bulletphysics.BulletGlobals;
import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.dispatch.CollisionConfiguration;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.dispatch.GhostPairCallback;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.globals.ScaledChangeColorDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.globals.functions.DefaultValueExporter;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.res.sfx.SoundDefinition;
import com.galtetix.probe.content.res.sfx.SoundIntroOutroDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.fx.vfx.VfxParticleDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.TransitionDefinition;
import com.galtetix.probe.content.world.objects.DebrisDefinition;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.content.world.objects.PowerupDefinition;
import com.galtetix.probe.content.world.objects.SceneryDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.fx.FxSequenceInstance;
import com.galtetix.probe.game.model.world.fx.sfx.SoundInstance;
import com.galtetix.probe.game.model.world.fx.sfx.SoundIntroOutroInstance;
import com.galtetix.probe.game.model.world.fx.vfx.VfxParticleInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;
import com.galtetix.probe.game.model.world.levelevents.transitions.TransitionInstance;
import com.galtetix.probe.game.model.world.objects.DebrisInstance;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.PowerupInstance;
import com.galtetix.probe.game.model.world.objects.SceneryInstance;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEventDispatch;
import com.galtetix.probe.game.view.ViewingPoint;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;
import com.galtetix.util.IDStringMap;
import com.galtetix.util.ModifiableWorkingSet;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import org.lwjgl.opengl.GL20;

/**
 * The ValueExporter methods of this class hand every call on to the private valueExporter field.
 */
public class LevelInstance<Def extends LevelDefinition> extends WorldInstance<Def> implements ValueExporter {

	/**
	 * Passed to stepSimulation as the cap on substeps per call. Bullet steps at a fixed internal
	 * rate, so with a 1/60 s step a 0.1 s frame would need 6 substeps, only 4 run, and the rest of
	 * the time is dropped.
	 */
	private static final int MAX_PHYSICS_SUBSTEPS = 4;

	private final Dispatcher dispatcher;
	private final BroadphaseInterface pairCache;
	private final CollisionConfiguration collisionConfiguration;
	private final ConstraintSolver constraintSolver;
	private final DiscreteDynamicsWorld physicsWorld;

	/**
	 * updateWorld updates only this set each frame, and disposeForOldDefinition walks only this
	 * set. The typed sets below are filled by the record methods and are only cleared and
	 * refreshed in this class.
	 */
	private final ModifiableWorkingSet<PlaceableInstance<? extends PlaceableDefinition>> placeables;
	private final ModifiableWorkingSet<DebrisInstance<? extends DebrisDefinition>> debris;
	private final ModifiableWorkingSet<ObjectInstance<? extends ObjectDefinition>> objects;
	private final ModifiableWorkingSet<PowerupInstance<? extends PowerupDefinition>> powerups;
	private final ModifiableWorkingSet<ProjectileInstance<? extends ProjectileDefinition>> projectiles;
	private final ModifiableWorkingSet<SceneryInstance<? extends SceneryDefinition>> scenery;
	private final ModifiableWorkingSet<UnitInstance<? extends UnitDefinition>> units;
	private final ModifiableWorkingSet<ChainInstance<? extends ChainDefinition>> chains;
	/**
	 * Filled only by setNamedObject and emptied in clearAndResetRecords.
	 */
	private final IDStringMap<ObjectInstance<? extends ObjectDefinition>> namedObjects;

	private final ModifiableWorkingSet<SoundInstance<? extends SoundDefinition>> sounds;
	private final ModifiableWorkingSet<VfxParticleInstance<? extends VfxParticleDefinition>> particles;
	private final ModifiableWorkingSet<FxSequenceInstance<? extends FxSequenceDefinition>> fxsequences;
	/**
	 * Holds one component per part of the level's background model, and getRenderComponents hands
	 * this list out as the level's own render components.
	 */
	private final LinkedList<WorldInstanceRenderComponent> skyRenderComponents = new LinkedList<WorldInstanceRenderComponent>();

	/**
	 * Holds this level after construction and after each initializeForNewDefinition.
	 * clearAndResetRecords empties it, and update reports its size when level alerts are on.
	 */
	private final Set<WorldInstance<?>> worldSet;

	/**
	 * Keyed by the name of each thread's definition, as set in addEventThread.
	 */
	private final IDStringMap<LevelEventThread<? extends LevelEventThreadDefinition>> threads;
	private SoundIntroOutroInstance<? extends SoundIntroOutroDefinition> music;
	private ModifiableWorkingSet<TransitionInstance<? extends TransitionDefinition>> transitions;
	/**
	 * Maps an allegiance to the set of allegiances it is hostile toward. A missing key means that
	 * allegiance is hostile to none.
	 */
	private HashMap<UnitDefinition.UNIT_ALLEGIANCES, EnumSet> hostility = new HashMap<UnitDefinition.UNIT_ALLEGIANCES, EnumSet>();

	/**
	 * A world-space copy of the definition's light position, moved into view space only when
	 * uploaded.
	 */
	private final Vector3f lightPos;
	/**
	 * Both colors are overwritten at the end of each updateExports from the export colors that the
	 * definition names.
	 */
	private final ExColor4f lightAmbient;
	private final ExColor4f lightSpecular;

	/**
	 * These names are looked up in each MaterialStyle as shader uniforms by
	 * uploadLightingUniforms.
	 */
	public static final IDString UNIFORM_NAME_LIGHTING_VIEW_POSITION = new IDString("lighting_view_position");
	public static final IDString UNIFORM_NAME_LIGHTING_SPECULAR = new IDString("lighting_specular");
	public static final IDString UNIFORM_NAME_LIGHTING_AMBIENT = new IDString("lighting_ambient");

	/**
	 * Static scratch vector shared by all level instances and overwritten on each call to
	 * uploadLightingUniforms.
	 */
	private static final Vector4f posTransform = new Vector4f();

	private final DefaultValueExporter valueExporter = new DefaultValueExporter();

	{
		// This instance initializer runs before any constructor body. The ghost pair callback
		// makes the broadphase track overlaps for ghost objects.
		collisionConfiguration = new DefaultCollisionConfiguration();
		dispatcher = new CollisionDispatcher(collisionConfiguration);
		pairCache = new DbvtBroadphase();
		pairCache.getOverlappingPairCache().setInternalGhostPairCallback(new GhostPairCallback());
		constraintSolver = new SequentialImpulseConstraintSolver();
		physicsWorld = new DiscreteDynamicsWorld(dispatcher, pairCache, constraintSolver, collisionConfiguration);
		// World gravity is zero, and pull is applied per object through applyFalseGravity.
		physicsWorld.setGravity(new Vector3f(0, 0, 0));
		// The contact callback is a static global in JBullet, so every new level installs it again
		// for all worlds.
		BulletGlobals.setContactAddedCallback(new CollisionEventDispatch());

		placeables = new ModifiableWorkingSet<PlaceableInstance<? extends PlaceableDefinition>>();
		debris = new ModifiableWorkingSet<DebrisInstance<? extends DebrisDefinition>>();
		objects = new ModifiableWorkingSet<ObjectInstance<? extends ObjectDefinition>>();
		powerups = new ModifiableWorkingSet<PowerupInstance<? extends PowerupDefinition>>();
		projectiles = new ModifiableWorkingSet<ProjectileInstance<? extends ProjectileDefinition>>();
		scenery = new ModifiableWorkingSet<SceneryInstance<? extends SceneryDefinition>>();
		units = new ModifiableWorkingSet<UnitInstance<? extends UnitDefinition>>();
		chains = new ModifiableWorkingSet<ChainInstance<? extends ChainDefinition>>();
		namedObjects = new IDStringMap<ObjectInstance<? extends ObjectDefinition>>();

		sounds = new ModifiableWorkingSet<SoundInstance<? extends SoundDefinition>>();
		particles = new ModifiableWorkingSet<VfxParticleInstance<? extends VfxParticleDefinition>>();
		fxsequences = new ModifiableWorkingSet<FxSequenceInstance<? extends FxSequenceDefinition>>();
		transitions = new ModifiableWorkingSet<TransitionInstance<? extends TransitionDefinition>>();
		worldSet = new HashSet<WorldInstance<?>>();
		worldSet.add(this);

		lightPos = new Vector3f();
		lightAmbient = new ExColor4f();
		lightSpecular = new ExColor4f();

		threads = new IDStringMap<LevelEventThread<? extends LevelEventThreadDefinition>>();
	}

	/**
	 * clearAndResetRecords runs before the constants are applied, so the export values they set
	 * are not wiped. It also empties worldSet and the sky list, which are rebuilt at the end.
	 */
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		clearAndResetRecords();

		for (ObjectConstantDefinition d : ((LevelDefinition) getDefinition()).getConstants())
			d.apply(this);

		getGame().getGameView().getViewCamera().set(((LevelDefinition) getDefinition()).getInitialCameraFrom(),
				((LevelDefinition) getDefinition()).getInitialCameraTo(),
				((LevelDefinition) getDefinition()).getInitialCameraUp(),
				((LevelDefinition) getDefinition()).getInitialCameraFov());

		for (LevelEventThreadDefinition t : ((LevelDefinition) getDefinition()).getThreads()) {
			// Each thread definition builds its instance from the game, and addEventThread keys it
			// by name and points it at this level.
			LevelEventThread eventThread = (LevelEventThread) t.getContentInstance(getGame());
			addEventThread(eventThread);
		}

		// The light position is copied component by component, so lightPos stays its own object.
		lightPos.x = ((LevelDefinition) getDefinition()).getLightPosition().x;
		lightPos.y = ((LevelDefinition) getDefinition()).getLightPosition().y;
		lightPos.z = ((LevelDefinition) getDefinition()).getLightPosition().z;

		// The background model reference may be empty. For a model with parts 0..n-1, part x gets
		// a component that carries index x.
		ModelDefinition model = (ModelDefinition) ((LevelDefinition) getDefinition()).getBackgroundModel().getReference();
		if (model != null) {
			for (int x = 0; x < model.getParts().length; ++x)
				skyRenderComponents.add(new ModelPartRenderComponent(model.getParts()[x], this, x));
		}

		// Adds this level again, because clearAndResetRecords emptied worldSet earlier in this
		// method.
		worldSet.add(this);
	}

	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();

		// Refreshes first so the loop also sees placeables recorded since the last refresh. Each
		// one removes itself from the level and drops its definition before the registries are
		// wiped.
		placeables.refreshWorkingSet();

		for (PlaceableInstance i : placeables) {
			i.removeSelfFromLevel();
			i.setDefinition(null);
		}

		clearAndResetRecords();
	}

	/**
	 * Resets every record to empty. The typed sets are cleared and then refreshed so their working
	 * views are empty too. Transitions and threads first have their definitions cleared before
	 * they are dropped, and any music is asked to stop eventually before the reference is
	 * released.
	 */
	private void clearAndResetRecords() {
		valueExporter.clearAllExports();

		placeables.clear();
		debris.clear();
		objects.clear();
		powerups.clear();
		projectiles.clear();
		scenery.clear();
		units.clear();
		chains.clear();
		sounds.clear();
		particles.clear();
		fxsequences.clear();
		namedObjects.clear();

		placeables.refreshWorkingSet();
		debris.refreshWorkingSet();
		objects.refreshWorkingSet();
		powerups.refreshWorkingSet();
		projectiles.refreshWorkingSet();
		scenery.refreshWorkingSet();
		units.refreshWorkingSet();
		chains.refreshWorkingSet();
		sounds.refreshWorkingSet();
		particles.refreshWorkingSet();
		fxsequences.refreshWorkingSet();
		// Transitions are refreshed before they are walked so that every pending one is detached,
		// and only then is the set cleared.
		transitions.refreshWorkingSet();
		for (TransitionInstance i : transitions) i.setDefinition(null);
		transitions.clear();

		for (LevelEventThread i : threads.values()) i.setDefinition(null);
		threads.clear();

		if (music != null)
			music.requestStopEventually();
		music = null;

		worldSet.clear();
		skyRenderComponents.clear();
	}

	/**
	 * Sounds are rendered here and this step has no pause check of its own, unlike updateInternal.
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
		sounds.refreshWorkingSet();
		for (SoundInstance s : sounds) s.render(delta);

		if (ALERTS_ENABLED_LEVEL)
			Game.messageAlert(ALERT_LEVEL_WORLD_SIZE, worldSet.size());
	}

	@Override
	protected void updateInternal(float delta) {
		// While paused, or on a zero-length frame, nothing below runs: no transitions, exports,
		// threads or physics.
		if (getGame().isPaused() || delta == 0)
			return;

		transitions.refreshWorkingSet();
		// Transitions that report themselves as garbage after their update are removed from the
		// set and detached in the same pass.
		for (TransitionInstance i : transitions) {
			i.update(delta);
			if (i.isInstanceStateGarbage()) {
				transitions.remove(i);
				i.setDefinition(null);
			}
		}

		// Exports are recomputed before the threads run, and the threads run before the world
		// step, so threads see this frame's values.
		updateExports(delta);

		for (LevelEventThread t : threads.values()) t.update(delta);
		updateWorld(delta);
	}

	/**
	 * Physics is stepped first, so placeable updates see the new physics state. Positions are
	 * cached in a second pass after another refresh, so placeables added during the first pass are
	 * cached too. The typed sets are refreshed last so readers see current membership.
	 */
	protected void updateWorld(float delta) {
		physicsWorld.stepSimulation(delta, MAX_PHYSICS_SUBSTEPS);

		// update placeables - refresh the collection as needed after removals/additions
		placeables.refreshWorkingSet();
		for (PlaceableInstance i : placeables) {
			// Placeables with no level are skipped. This covers ones removed from the level
			// earlier in this pass that are still in the working view.
			if (i.getLevel() != null) {
				i.update(delta);
				if (i.isInstanceStateGarbage()) {
					i.removeSelfFromLevel();
					i.setDefinition(null);
				}
			}
		}

		// cache positional info for all placeables
		placeables.refreshWorkingSet();
		for (PlaceableInstance i : placeables)
			i.cachePositionalInformation(delta);

		// refresh all working set lists as needed
		debris.refreshWorkingSet();
		objects.refreshWorkingSet();
		powerups.refreshWorkingSet();
		projectiles.refreshWorkingSet();
		scenery.refreshWorkingSet();
		units.refreshWorkingSet();
		chains.refreshWorkingSet();
		sounds.refreshWorkingSet();
		particles.refreshWorkingSet();
		fxsequences.refreshWorkingSet();
	}

	/**
	 * Runs in a fixed order: local time is exported first, then periodic functions, then composite
	 * functions, then change colors, so each step can read values written by the steps before it.
	 * The light colors are read last.
	 */
	private void updateExports(float delta) {
		setExportFloat(ObjectDefinition.EXPORT_NAME_TIME, getLocalTime());

		for (ObjectPeriodicFunctionDefinition d : ((LevelDefinition) getDefinition()).getPeriodics())
			d.apply(this, this);

		for (CompositeFunction d : ((LevelDefinition) getDefinition()).getFunctionProcessing())
			d.apply(this);

		// The scratch color is borrowed from the pool and released after the loop. Each color
		// definition overwrites it before it is exported.
		ExColor4f utilColor = ObjectPool.get(ExColor4f.class).get();
		for (ScaledChangeColorDefinition d : ((LevelDefinition) getDefinition()).getChangeColors()) {
			// The level's constant random int picks the permutation. For example, 7 with 3
			// permutations gives index 1. The color is interpolated by the export float named by
			// the scale function.
			int permutationIndex = getConstantRandomInt() % d.getPermutations().length;
			d.getPermutations()[permutationIndex].getInterpolatedColor(utilColor,
					getExportFloat(d.getScaleFunctionName()));
			setExportColor(d.getName(), utilColor);
		}
		ObjectPool.get(ExColor4f.class).release(utilColor);

		// Copies the ambient and specular export colors named by the definition into the fields
		// that uploadLightingUniforms sends.
		getExportColor(((LevelDefinition) getDefinition()).getLightAmbient(), lightAmbient);
		getExportColor(((LevelDefinition) getDefinition()).getLightSpecular(), lightSpecular);
	}

	@Override
	public void setGame(Game game) {
		super.setGame(game);
		// Attaches the game view's debug drawer to the physics world, or detaches it when the game
		// is cleared.
		if (game != null)
			physicsWorld.setDebugDrawer(game.getGameView().getDebugDrawer());
		else
			physicsWorld.setDebugDrawer(null);
	}

	@Override
	public LevelInstance<? extends LevelDefinition> getLevel() {
		return this;
	}

	@Override
	public Node.LocationHandle getMatchingLocations(IDString locationName) {
		// Returns a new LocationHandle on each call and does no lookup of the given location name.
		return new Node.LocationHandle();
	}

	@Override
	public float getDistanceOrderToCamera(ViewingPoint camera) {
		// Gives the largest float as the distance order for any camera, and isVisibleToCamera
		// below returns true for any camera.
		return Float.MAX_VALUE;
	}

	@Override
	public boolean isVisibleToCamera(Camera camera) {
		return true;
	}

	@Override
	public Collection<? extends WorldInstanceRenderComponent> getRenderComponents() {
		// Returns the live sky list, not a copy.
		return skyRenderComponents;
	}

	/**
	 * These getters return the live working sets, so changes made through them reach the level
	 * directly.
	 */
	public ModifiableWorkingSet<PlaceableInstance<? extends PlaceableDefinition>> getPlaceables() {
		return placeables;
	}

	public ModifiableWorkingSet<DebrisInstance<? extends DebrisDefinition>> getDebris() {
		return debris;
	}

	public ModifiableWorkingSet<ObjectInstance<? extends ObjectDefinition>> getObjects() {
		return objects;
	}

	public ModifiableWorkingSet<PowerupInstance<? extends PowerupDefinition>> getPowerups() {
		return powerups;
	}

	public ModifiableWorkingSet<ProjectileInstance<? extends ProjectileDefinition>> getProjectiles() {
		return projectiles;
	}

	public ModifiableWorkingSet<SceneryInstance<? extends SceneryDefinition>> getScenery() {
		return scenery;
	}

	public ModifiableWorkingSet<UnitInstance<? extends UnitDefinition>> getUnits() {
		return units;
	}

	public ModifiableWorkingSet<ChainInstance<? extends ChainDefinition>> getChains() {
		return chains;
	}

	public ModifiableWorkingSet<SoundInstance<? extends SoundDefinition>> getSounds() {
		return sounds;
	}

	public ModifiableWorkingSet<VfxParticleInstance<? extends VfxParticleDefinition>> getParticles() {
		return particles;
	}

	public ModifiableWorkingSet<FxSequenceInstance<? extends FxSequenceDefinition>> getFxsequences() {
		return fxsequences;
	}

	/**
	 * Each record and unrecord pair adds the instance to or removes it from one set. The assertion
	 * requires the instance's level to already be this one, so setLevel must come before
	 * recording.
	 */
	public void recordPlaceable(PlaceableInstance<? extends PlaceableDefinition> i) {
		assertUsingLevel(i, this);
		placeables.add(i);
	}

	public void unrecordPlaceable(PlaceableInstance<? extends PlaceableDefinition> i) {
		assertUsingLevel(i, this);
		placeables.remove(i);
	}

	public void recordObject(ObjectInstance<? extends ObjectDefinition> i) {
		assertUsingLevel(i, this);
		objects.add(i);
	}

	public void unrecordObject(ObjectInstance<? extends ObjectDefinition> i) {
		assertUsingLevel(i, this);
		objects.remove(i);
	}

	public void recordDebris(DebrisInstance<? extends DebrisDefinition> i) {
		assertUsingLevel(i, this);
		debris.add(i);
	}

	public void unrecordDebris(DebrisInstance<? extends DebrisDefinition> i) {
		assertUsingLevel(i, this);
		debris.remove(i);
	}

	public void recordPowerup(PowerupInstance<? extends PowerupDefinition> i) {
		assertUsingLevel(i, this);
		powerups.add(i);
	}

	public void unrecordPowerup(PowerupInstance<? extends PowerupDefinition> i) {
		assertUsingLevel(i, this);
		powerups.remove(i);
	}

	public void recordProjectile(ProjectileInstance<? extends ProjectileDefinition> i) {
		assertUsingLevel(i, this);
		projectiles.add(i);
	}

	public void unrecordProjectile(ProjectileInstance<? extends ProjectileDefinition> i) {
		assertUsingLevel(i, this);
		projectiles.remove(i);
	}

	public void recordScenery(SceneryInstance<? extends SceneryDefinition> i) {
		assertUsingLevel(i, this);
		scenery.add(i);
	}

	public void unrecordScenery(SceneryInstance<? extends SceneryDefinition> i) {
		assertUsingLevel(i, this);
		scenery.remove(i);
	}

	public void recordUnit(UnitInstance<? extends UnitDefinition> i) {
		assertUsingLevel(i, this);
		units.add(i);
	}

	public void unrecordUnit(UnitInstance<? extends UnitDefinition> i) {
		assertUsingLevel(i, this);
		units.remove(i);
	}

	public void recordChain(ChainInstance<? extends ChainDefinition> i) {
		assertUsingLevel(i, this);
		chains.add(i);
	}

	public void unrecordChain(ChainInstance<? extends ChainDefinition> i) {
		assertUsingLevel(i, this);
		chains.remove(i);
	}

	public void recordSound(SoundInstance<? extends SoundDefinition> i) {
		assertUsingLevel(i, this);
		sounds.add(i);
	}

	public void unrecordSound(SoundInstance<? extends SoundDefinition> i) {
		assertUsingLevel(i, this);
		sounds.remove(i);
	}

	public void recordParticle(VfxParticleInstance<? extends VfxParticleDefinition> i) {
		assertUsingLevel(i, this);
		particles.add(i);
	}

	public void unrecordParticle(VfxParticleInstance<? extends VfxParticleDefinition> i) {
		assertUsingLevel(i, this);
		particles.remove(i);
	}

	public void recordSequence(FxSequenceInstance<? extends FxSequenceDefinition> i) {
		assertUsingLevel(i, this);
		fxsequences.add(i);
	}

	public void unrecordSequence(FxSequenceInstance<? extends FxSequenceDefinition> i) {
		assertUsingLevel(i, this);
		fxsequences.remove(i);
	}

	public DiscreteDynamicsWorld getPhysicsWorld() {
		return physicsWorld;
	}

	public Set<WorldInstance<?>> getWorldSet() {
		return worldSet;
	}

	/**
	 * Stores the thread under its definition's name and then points the thread at this level.
	 * removeEventThread undoes both by name.
	 */
	public void addEventThread(LevelEventThread<? extends LevelEventThreadDefinition> t) {
		threads.put(t.getDefinition().getName(), t);
		t.setLevel(this);
	}

	public void removeEventThread(LevelEventThread<? extends LevelEventThreadDefinition> t) {
		threads.remove(t.getDefinition().getName());
		t.setLevel(null);
	}

	public LevelEventThread<? extends LevelEventThreadDefinition> getEventThread(IDString name) {
		return threads.get(name);
	}

	/**
	 * The new transition is added and linked to this level. A transition with zero transition time
	 * is updated once with zero delta right away, instead of waiting for the next updateInternal.
	 */
	public void addTransition(TransitionDefinition transitionDefinition) {
		TransitionInstance i = (TransitionInstance) transitionDefinition.getContentInstance(getGame());
		transitions.add(i);
		i.setLevel(this);
		if (transitionDefinition.getTransitionTime() == 0)
			i.update(0);
	}

	public ObjectInstance<? extends ObjectDefinition> getNamedObject(IDString name) {
		return namedObjects.get(name);
	}

	public void setNamedObject(IDString name, ObjectInstance<? extends ObjectDefinition> instance) {
		namedObjects.put(name, instance);
	}

	/**
	 * Any current music is asked to stop eventually and released. A non-null definition starts new
	 * music through the player's GUI sound, marked as functioning as an attachment. A null
	 * definition only stops the music.
	 */
	public void setMusic(SoundIntroOutroDefinition musicDef) {
		if (music != null) {
			music.requestStopEventually();
			music = null;
		}
		if (musicDef != null) {
			music = (SoundIntroOutroInstance) getGame().getPlayer().addGUISound(musicDef);
			music.requestPlay();
			music.setFunctioningAsAttachment(true);
		}
	}

	public SoundIntroOutroInstance<? extends SoundIntroOutroDefinition> getMusic() {
		return music;
	}

	/**
	 * Halting stops the music at once, and un-halting requests a restart. Either does nothing when
	 * there is no music.
	 */
	public void setMusicHalted(boolean halted) {
		if (music != null) {
			if (halted)
				music.requestStopNow();
			else
				music.requestRestart();
		}
	}

	/**
	 * Adds the definition's false gravity scaled by scale times delta to the velocity in place.
	 * For example, gravity (0,-10,0) with scale 1 and delta 0.5 adds -5 to y.
	 */
	public void applyFalseGravity(Vector3f velocity, float scale, float delta) {
		velocity.scaleAdd(scale * delta, ((LevelDefinition) getDefinition()).getFalseGravity(), velocity);
	}

	/**
	 * Sets the false gravity on the object's physics body, and does nothing when the object has
	 * none.
	 */
	public void applyFalseGravity(ObjectInstance<? extends ObjectDefinition> i) {
		if (i.getPhysicsInstance() != null)
			i.getPhysicsInstance().setGravity(((LevelDefinition) getDefinition()).getFalseGravity());
	}

	/**
	 * Hostility is one-way: marking A hostile to B says nothing about B toward A. The first
	 * hostile entry for an allegiance creates its EnumSet, and clearing an allegiance with no
	 * entry does nothing.
	 */
	public void setHostile(UnitDefinition.UNIT_ALLEGIANCES allegiance, UnitDefinition.UNIT_ALLEGIANCES target,
			boolean hostile) {
		if (hostile) {
			if (hostility.get(allegiance) == null)
				hostility.put(allegiance, EnumSet.of(target));
			else
				hostility.get(allegiance).add(target);
		} else {
			if (hostility.get(allegiance) != null)
				hostility.get(allegiance).remove(target);
		}
	}

	/**
	 * Returns false when the allegiance has no hostility entry at all.
	 */
	public boolean isHostile(UnitDefinition.UNIT_ALLEGIANCES allegiance, UnitDefinition.UNIT_ALLEGIANCES target) {
		if (hostility.get(allegiance) != null)
			return hostility.get(allegiance).contains(target);
		else
			return false;
	}

	/**
	 * A uniform index of -1 means the style's shader lacks that uniform, so that upload is
	 * skipped. The position uses w = 1 so the camera's translation applies, and only x, y and z
	 * are sent.
	 */
	public void uploadLightingUniforms(MaterialStyle style, Camera camera) {
		int uniformIndexLightPos = style.getUniformIndex(UNIFORM_NAME_LIGHTING_VIEW_POSITION);
		int uniformIndexLightAmb = style.getUniformIndex(UNIFORM_NAME_LIGHTING_AMBIENT);
		int uniformIndexLightSpec = style.getUniformIndex(UNIFORM_NAME_LIGHTING_SPECULAR);

		if (uniformIndexLightPos != -1) {
			posTransform.set(lightPos);
			posTransform.w = 1;
			camera.viewTransform(posTransform);
			GL20.glUniform3f(uniformIndexLightPos, posTransform.x, posTransform.y, posTransform.z);
		}
		if (uniformIndexLightAmb != -1)
			GL20.glUniform4f(uniformIndexLightAmb, lightAmbient.x, lightAmbient.y, lightAmbient.z, lightAmbient.w);

		if (uniformIndexLightSpec != -1)
			GL20.glUniform4f(uniformIndexLightSpec, lightSpecular.x, lightSpecular.y, lightSpecular.z, lightSpecular.w);
	}

	/**
	 * Each export accessor below hands the call on, with its arguments, to valueExporter.
	 */
	@Override
	public float getExportFloat(IDString name) {
		return valueExporter.getExportFloat(name);
	}

	@Override
	public void setExportFloat(IDString name, float value) {
		valueExporter.setExportFloat(name, value);
	}

	@Override
	public void clearExportFloats() {
		valueExporter.clearExportFloats();
	}

	@Override
	public IDString getExportString(IDString name) {
		return valueExporter.getExportString(name);
	}

	@Override
	public void setExportString(IDString name, IDString text) {
		valueExporter.setExportString(name, text);
	}

	@Override
	public void clearExportStrings() {
		valueExporter.clearExportStrings();
	}

	@Override
	public void getExportColor(IDString name, ExColor4f dest) {
		valueExporter.getExportColor(name, dest);
	}

	@Override
	public void setExportColor(IDString name, ExColor4f value) {
		valueExporter.setExportColor(name, value);
	}

	@Override
	public void clearExportColors() {
		valueExporter.clearExportColors();
	}

	@Override
	public void clearAllExports() {
		valueExporter.clearAllExports();
	}

	@Override
	public boolean containsExportFloat(IDString name) {
		return valueExporter.containsExportFloat(name);
	}

	@Override
	public boolean containsExportColor(IDString name) {
		return valueExporter.containsExportColor(name);
	}

	@Override
	public boolean containsExportString(IDString name) {
		return valueExporter.containsExportString(name);
	}

	/**
	 * ERROR_INCORRECT_LEVEL gets the placeable, the expected level and the actual level, in that
	 * order.
	 */
	private static final String ERROR_INCORRECT_LEVEL = "placeable %s should have level %s but instead it has %s";
	private static final String ALERT_LEVEL_WORLD_SIZE = "***level world contains %s entities";

	/**
	 * Checks only when ASSERTIONS_ENABLED_LEVEL is true and the JVM runs with assertions enabled.
	 * The message is formatted only when the check fails.
	 */
	public static void assertUsingLevel(PlaceableInstance placeable, LevelInstance level) {
		if (ASSERTIONS_ENABLED_LEVEL)
			assert placeable.getLevel() == level : String.format(
					ERROR_INCORRECT_LEVEL, placeable, level, placeable.getLevel());
	}

	/**
	 * Both flags are public, mutable and static, so changing one affects every level.
	 */
	public static boolean ASSERTIONS_ENABLED_LEVEL = true;
	public static boolean ALERTS_ENABLED_LEVEL = false;

}
