/*
 * Sets up the editor's single type registry for the game, held in a static field and handed out by
 * getInstance. Its override of applyDefaultRegistrations first runs the base registrations and
 * then registers, in a fixed order, vector-math and geometry value types, the ContentDefinition
 * root and the definition classes for functions, GUI, materials, models, physics, sound, levels,
 * objects, motion, weapons and effects. Value types, ContentDefinition and the two raw model data
 * classes are paired with dedicated registration objects; every other class goes through the
 * one-argument registerType.
 */
package com.galtetix.probe.editor.registry;

import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.ColorTableDefinition;
import com.galtetix.probe.content.globals.GameGlobalsDefinition;
import com.galtetix.probe.content.globals.InterpolatedColorDefinition;
import com.galtetix.probe.content.globals.ScaledChangeColorDefinition;
import com.galtetix.probe.content.globals.StringTableDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.globals.functions.MathFunction;
import com.galtetix.probe.content.globals.functions.MathFunctionGeneric;
import com.galtetix.probe.content.globals.functions.MathFunctionPiecewise;
import com.galtetix.probe.content.globals.functions.ValueTransferDefinition;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.GuiDefinition;
import com.galtetix.probe.content.gui.GuiElementDefinition;
import com.galtetix.probe.content.gui.GuiElementTextDefinition;
import com.galtetix.probe.content.gui.GuiElementVisualStateDefinition;
import com.galtetix.probe.content.gui.menus.MenuDefinition;
import com.galtetix.probe.content.gui.menus.MenuItemDefinition;
import com.galtetix.probe.content.res.graphics2d.TextureAtlasDefinition;
import com.galtetix.probe.content.res.materials.FragmentShaderDefinition;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.materials.ShaderDefinition;
import com.galtetix.probe.content.res.materials.ShaderProgramDefinition;
import com.galtetix.probe.content.res.materials.ShaderProgramParameters;
import com.galtetix.probe.content.res.materials.VertexShaderDefinition;
import com.galtetix.probe.content.res.materials.parameters.BooleanUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.ColorUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.FloatUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.IntegerUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.PeriodicUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.TextureState;
import com.galtetix.probe.content.res.materials.parameters.TextureUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.UniformParameter;
import com.galtetix.probe.content.res.materials.parameters.ValueImportedParameter;
import com.galtetix.probe.content.res.materials.parameters.Vec2UniformParameter;
import com.galtetix.probe.content.res.materials.parameters.Vec3UniformParameter;
import com.galtetix.probe.content.res.materials.parameters.Vec4UniformParameter;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.res.models.ModelLocationDefinition;
import com.galtetix.probe.content.res.models.ModelNodeDefinition;
import com.galtetix.probe.content.res.models.ModelPartDefinition;
import com.galtetix.probe.content.res.models.ModelPointDefinition;
import com.galtetix.probe.content.res.models.data.ModelTriangle;
import com.galtetix.probe.content.res.models.data.ModelVertex;
import com.galtetix.probe.content.res.physics.CollisionParams;
import com.galtetix.probe.content.res.physics.ObjectPhysicsDefinition;
import com.galtetix.probe.content.res.sfx.SoundDefinition;
import com.galtetix.probe.content.res.sfx.SoundImpulseDefinition;
import com.galtetix.probe.content.res.sfx.SoundIntroOutroDefinition;
import com.galtetix.probe.content.res.sfx.SoundLoopingDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.fx.sequence.FxSequenceEvent;
import com.galtetix.probe.content.world.fx.sequence.FxSequenceEventSpawner;
import com.galtetix.probe.content.world.fx.vfx.VfxParticleDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.levelevents.TransitionEvent;
import com.galtetix.probe.content.world.levelevents.events.ActivateThreadEvent;
import com.galtetix.probe.content.world.levelevents.events.AllegianceEvent;
import com.galtetix.probe.content.world.levelevents.events.CameraResetEvent;
import com.galtetix.probe.content.world.levelevents.events.ChainSpawnEvent;
import com.galtetix.probe.content.world.levelevents.events.LevelWinEvent;
import com.galtetix.probe.content.world.levelevents.events.MusicChangeEvent;
import com.galtetix.probe.content.world.levelevents.events.MusicHaltEvent;
import com.galtetix.probe.content.world.levelevents.events.NotificationEvent;
import com.galtetix.probe.content.world.levelevents.events.ObjectSpawnEvent;
import com.galtetix.probe.content.world.levelevents.events.ShowGuiEvent;
import com.galtetix.probe.content.world.levelevents.events.SleepEvent;
import com.galtetix.probe.content.world.levelevents.events.SleepUntilEvent;
import com.galtetix.probe.content.world.levelevents.transitions.CameraTransitionDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.FloatValueTransitionDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.TransitionDefinition;
import com.galtetix.probe.content.world.objects.DebrisDefinition;
import com.galtetix.probe.content.world.objects.ObjectAttachmentDefinition;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.content.world.objects.PlayerSlaveUnitDefinition;
import com.galtetix.probe.content.world.objects.PowerupDefinition;
import com.galtetix.probe.content.world.objects.SceneryDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.motion.AxisMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.ChainAxisMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.KeyframeMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehavior;
import com.galtetix.probe.content.world.objects.motion.MotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.PlayingFieldMotionBehavior;
import com.galtetix.probe.content.world.objects.motion.SinMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.TimeredMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.TrackingMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.ZConstraintMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.StatelessTriggerBehaviorDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TimeredTriggerBehaviorDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TriggerBehaviorDefinition;
import com.galtetix.probe.editor.registry.vecmath.ExColor4fRegistration;
import com.galtetix.probe.editor.registry.vecmath.Matrix3dRegistration;
import com.galtetix.probe.editor.registry.vecmath.Matrix3fRegistration;
import com.galtetix.probe.editor.registry.vecmath.Matrix4dRegistration;
import com.galtetix.probe.editor.registry.vecmath.Matrix4fRegistration;
import com.galtetix.probe.editor.registry.vecmath.Quat4fRegistration;
import com.galtetix.probe.editor.registry.vecmath.Rectangle4fRegistration;
import com.galtetix.probe.editor.registry.vecmath.RectangleRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple2dRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple2fRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple3bRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple3dRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple3fRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple3iRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple4bRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple4dRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple4fRegistration;
import com.galtetix.probe.editor.registry.vecmath.Tuple4iRegistration;
import com.galtetix.probe.game.model.world.objects.motion.StatelessMotionBehavior;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.Rectangle4f;

import java.awt.Rectangle;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Tuple2d;
import javax.vecmath.Tuple2f;
import javax.vecmath.Tuple3b;
import javax.vecmath.Tuple3d;
import javax.vecmath.Tuple3f;
import javax.vecmath.Tuple3i;
import javax.vecmath.Tuple4b;
import javax.vecmath.Tuple4d;
import javax.vecmath.Tuple4f;
import javax.vecmath.Tuple4i;

/**
 * Adds only the game-specific registrations; both registerType forms and all other registry
 * behaviour are inherited from TypeRegistry.
 */
public class GameEditorTypeRegistry extends TypeRegistry {
	/**
	 * Created eagerly during class initialisation, which the JVM runs once, so every caller of
	 * getInstance sees this same object without any locking.
	 */
	private final static GameEditorTypeRegistry instance = new GameEditorTypeRegistry();
	
	/**
	 * Always returns the one shared registry; callers cannot build another because the constructor
	 * is private.
	 */
	public static GameEditorTypeRegistry getInstance() {
		return instance;
	}
	
	/**
	 * Private and empty so the static field holds the only instance; the superclass constructor
	 * still runs through the implicit super() call.
	 */
	private GameEditorTypeRegistry() {}

	/**
	 * Adds the game's types on top of the base defaults; every registerType call below runs
	 * unconditionally and in the listed order each time this method runs.
	 */
	@Override
	protected void applyDefaultRegistrations() {
		// Runs the base defaults before any game type is added; dropping this call would lose
		// whatever the base method registers.
		super.applyDefaultRegistrations();
		
		//Register vecmath
		registerType(Matrix3d.class, new Matrix3dRegistration());
		// In javax.vecmath the 3x3 and 4x4 matrices, in float and double form, are four separate
		// classes with no shared tuple base, so each is registered on its own.
		registerType(Matrix3f.class, new Matrix3fRegistration());
		registerType(Matrix4d.class, new Matrix4dRegistration());
		registerType(Matrix4f.class, new Matrix4fRegistration());
		// Tuples are registered at their abstract javax.vecmath bases, by element type (d double,
		// f float, i int, b byte) and size; concrete classes such as Point3f or Vector3f derive
		// from these bases.
		registerType(Tuple2d.class, new Tuple2dRegistration());
		registerType(Tuple2f.class, new Tuple2fRegistration());
		registerType(Tuple3d.class, new Tuple3dRegistration());
		registerType(Tuple3f.class, new Tuple3fRegistration());
		registerType(Tuple3i.class, new Tuple3iRegistration());
		registerType(Tuple3b.class, new Tuple3bRegistration());
		registerType(Tuple4d.class, new Tuple4dRegistration());
		registerType(Tuple4f.class, new Tuple4fRegistration());
		registerType(Tuple4i.class, new Tuple4iRegistration());
		registerType(Tuple4b.class, new Tuple4bRegistration());
		// This is the integer-based java.awt.Rectangle, distinct from the Rectangle4f type from
		// the game's util package on the next line.
		registerType(Rectangle.class, new RectangleRegistration());
		registerType(Rectangle4f.class, new Rectangle4fRegistration());
		// Quat4f extends Tuple4f in javax.vecmath, so besides the Tuple4f entry above it has this
		// dedicated registration of its own.
		registerType(Quat4f.class, new Quat4fRegistration());
		registerType(ExColor4f.class, new ExColor4fRegistration());
		// ExTransformRegistration, like DefinitionRegistration and the two model registrations,
		// lives in this package, which is why it needs no import.
		registerType(ExTransform.class, new ExTransformRegistration());
		
		//Register content definition class & sub-classes
		registerType(ContentDefinition.class, new DefinitionRegistration());
		
		//Register util classes
		registerType(MathFunctionGeneric.class);
		// From here on classes are registered with the one-argument form, which passes no
		// registration object, so their creation and editing rest on what TypeRegistry does for a
		// class registered that way.
		registerType(MathFunction.class);
		registerType(MathFunctionPiecewise.class);
		registerType(CompositeFunction.class);
		
		// Globals group from content.globals; ScaledChangeColorDefinition comes from the same
		// package but is registered later among the object types.
		registerType(GameGlobalsDefinition.class);
		registerType(ColorTableDefinition.class);
		registerType(InterpolatedColorDefinition.class);
		registerType(StringTableDefinition.class);
		
		// GUI definitions, followed by the menu types from the gui.menus subpackage and the
		// texture atlas from res.graphics2d.
		registerType(GuiDefinition.class);
		registerType(GuiContainerDefinition.class);
		registerType(GuiElementVisualStateDefinition.class);
		registerType(GuiElementDefinition.class);
		registerType(GuiElementTextDefinition.class);
		
		registerType(MenuDefinition.class);
		registerType(MenuItemDefinition.class);
		
		registerType(TextureAtlasDefinition.class);
		
		//Register material stuff
		registerType(MaterialDefinition.class);
		// Shader and material types from res.materials, followed by the uniform parameter types
		// and TextureState from its parameters subpackage.
		registerType(ShaderDefinition.class);
		registerType(VertexShaderDefinition.class);
		registerType(FragmentShaderDefinition.class);
		registerType(ShaderProgramDefinition.class);
		registerType(ShaderProgramParameters.class);
		registerType(MaterialStyle.class);
		// Parameter types cover value imports, periodic values, scalar kinds (boolean, integer,
		// float), colour, texture and 2-, 3- and 4-component vectors.
		registerType(UniformParameter.class);
		registerType(ValueImportedParameter.class);
		registerType(PeriodicUniformParameter.class);
		registerType(BooleanUniformParameter.class);
		registerType(IntegerUniformParameter.class);
		registerType(FloatUniformParameter.class);
		registerType(ColorUniformParameter.class);	
		registerType(TextureUniformParameter.class);
		registerType(TextureState.class);
		registerType(Vec2UniformParameter.class);
		registerType(Vec3UniformParameter.class);
		registerType(Vec4UniformParameter.class);
		
		//Register model stuff
		registerType(ModelDefinition.class);
		// Model structure types use the one-argument form, unlike the raw data types registered
		// just after them.
		registerType(ModelLocationDefinition.class);
		registerType(ModelNodeDefinition.class);
		registerType(ModelPartDefinition.class);
		registerType(ModelPointDefinition.class);
		// ModelTriangle and ModelVertex from models.data are the only model types given dedicated
		// registrations, which create them with their no-argument constructors and duplicate them
		// by clone.
		registerType(ModelTriangle.class, new ModelTriangleRegistration());
		registerType(ModelVertex.class, new ModelVertexRegistration());
		
		//Register physics stuff
		registerType(ObjectPhysicsDefinition.class);
		// Both physics types come from res.physics.
		registerType(CollisionParams.class);
		
		//Register sound stuff
		registerType(SoundDefinition.class);
		// Impulse, intro/outro and looping sound definitions from res.sfx, registered after
		// SoundDefinition.
		registerType(SoundImpulseDefinition.class);
		registerType(SoundIntroOutroDefinition.class);
		registerType(SoundLoopingDefinition.class);
		
		//Register level & level event stuff
		registerType(PlaceableDefinition.class);
		// Level types come from content.world; event types are spread over the levelevents package
		// (LevelEvent, TransitionEvent, the thread definition) and its events subpackage.
		registerType(LevelDefinition.class);
		registerType(LevelEventThreadDefinition.class);
		registerType(LevelEvent.class);
		registerType(TransitionEvent.class);
		registerType(ActivateThreadEvent.class);
		registerType(CameraResetEvent.class);
		registerType(ChainSpawnEvent.class);
		registerType(LevelWinEvent.class);
		registerType(MusicChangeEvent.class);
		registerType(MusicHaltEvent.class);
		registerType(NotificationEvent.class);
		registerType(ObjectSpawnEvent.class);
		registerType(ObjectSpawnEvent.class);
		registerType(ShowGuiEvent.class);
		registerType(SleepEvent.class);
		registerType(SleepUntilEvent.class);
		registerType(AllegianceEvent.class);
		
		//Level transitions & level transition stuff
		registerType(TransitionDefinition.class);
		registerType(CameraTransitionDefinition.class);
		registerType(FloatValueTransitionDefinition.class);
		
		//Object stuff
		registerType(ObjectDefinition.class);
		// Object types from world.objects and its chain subpackage, plus
		// ScaledChangeColorDefinition from the globals package.
		registerType(ObjectAttachmentDefinition.class);
		registerType(ObjectAttachmentDefinition.class);
		registerType(ObjectPeriodicFunctionDefinition.class);
		registerType(ObjectConstantDefinition.class);
		registerType(ScaledChangeColorDefinition.class);
		registerType(DebrisDefinition.class);
		registerType(PowerupDefinition.class);
		registerType(SceneryDefinition.class);
		registerType(ChainDefinition.class);
		
		//Motion behaviors
		registerType(MotionBehavior.class);
		registerType(MotionBehaviorDefinition.class);
		// StatelessMotionBehavior is imported from the game.model package, not from the content
		// packages that supply every other type in this list.
		registerType(StatelessMotionBehavior.class);
		registerType(PlayingFieldMotionBehavior.class);
		registerType(TimeredMotionBehaviorDefinition.class);
		registerType(KeyframeMotionBehaviorDefinition.class);
		registerType(ZConstraintMotionBehaviorDefinition.class);
		registerType(AxisMotionBehaviorDefinition.class);
		registerType(TrackingMotionBehaviorDefinition.class);
		registerType(SinMotionBehaviorDefinition.class);
		registerType(ChainAxisMotionBehaviorDefinition.class);

		//Unit
		registerType(UnitDefinition.class);
		// Unit definitions from world.objects.
		registerType(PlayerSlaveUnitDefinition.class);
		
		//Weapons
		registerType(GunDefinition.class);
		// Weapon types from world.objects.weapons, followed by the trigger behaviour types from
		// its triggers subpackage.
		registerType(GunParametersDefinition.class);
		registerType(ProjectileDefinition.class);
		registerType(TriggerBehaviorDefinition.class);
		registerType(StatelessTriggerBehaviorDefinition.class);
		registerType(TimeredTriggerBehaviorDefinition.class);
		
		//Effects
		registerType(FxAttachmentDefinition.class);
		// Effect types from world.fx and its vfx and sequence subpackages.
		registerType(VfxParticleDefinition.class);
		registerType(FxSequenceDefinition.class);
		registerType(FxSequenceEvent.class);
		registerType(FxSequenceEventSpawner.class);
		
		// ValueTransferDefinition comes from globals.functions yet is registered last, apart from
		// the other function types near the top of the list.
		registerType(ValueTransferDefinition.class);
	}
}
