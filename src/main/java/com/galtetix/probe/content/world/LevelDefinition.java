/*
 * Describes a game level as editor-authored content: a main-menu flag, references to shared
 * globals and string tables, level-wide function data, sky lighting and a background model, the
 * starting camera, event threads and a cosmetic gravity vector. Editor annotations label and group
 * each field, and the game side reads them through plain getters. When external references are
 * gathered, the level adds its own three references and then each event thread's references. After
 * internalization it rejects any level whose event threads share a name. The runtime type paired
 * with a level is LevelInstance.
 */
package com.galtetix.probe.content.world;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.editor.externalization.InternalizationTask;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.content.globals.GameGlobalsDefinition;
import com.galtetix.probe.content.globals.ScaledChangeColorDefinition;
import com.galtetix.probe.content.globals.StringTableDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.util.IDString;

import java.util.List;
import java.util.TreeSet;

import javax.vecmath.Vector3f;

@EditorTypeName("Level")
@EditorTopLevelType
public class LevelDefinition extends InstantiableDefinition
{
	private static final long serialVersionUID = 1L;
	/**
	 * Filled with the level's toString and the colliding thread's toString when internalization
	 * finds a duplicate thread name.
	 */
	private static final String ERROR_NAME_COLLISION = "%s has an event thread name collision on thread %s";
	
	/**
	 * Level exports reuse the exact IDString objects declared on ObjectDefinition, so names
	 * exported by levels and by objects are the same values.
	 */
	public final static IDString EXPORT_NAME_TIME = ObjectDefinition.EXPORT_NAME_TIME;
	public final static IDString EXPORT_NAME_RANDOM_CONSTANTANT = ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT;
	
	@EditorFieldName("main menu")
	private boolean mainMenu;
	@EditorFieldDescription("globals & such")
	@EditorExternalReferenceType(GameGlobalsDefinition.class)
	private ExternalReference<GameGlobalsDefinition> globals;
	@EditorExternalReferenceType(StringTableDefinition.class)
	private ExternalReference<StringTableDefinition> strings;
	
	@EditorFieldDescription("Functions") @EditorFieldName("composite functions")		private CompositeFunction[] functionProcessing;
	@EditorFieldName("periodic values")													private ObjectPeriodicFunctionDefinition[] periodics;
	@EditorFieldName("constant values")													private ObjectConstantDefinition[] constants;
	@EditorFieldDescription("Function applications") @EditorFieldName("change colors")	private ScaledChangeColorDefinition[] changeColors;
	
	@EditorFieldDescription("level sky")
	@EditorFieldName("light position")									private Vector3f lightPosition;
	/**
	 * Lighting colors are referenced by IDString name rather than stored as color values.
	 */
	@EditorFieldName("ambient component color name")					private IDString lightAmbient;
	@EditorFieldName("specular component color name")					private IDString lightSpecular;
	@EditorFieldName("background model") 
	@EditorExternalReferenceType(ModelDefinition.class) 				private ExternalReference<ModelDefinition> backgroundModel;
	
	@EditorFieldDescription("level camera") 											
	@EditorFieldName("initial camera-from") 			  private Vector3f initialCameraFrom = new Vector3f(0, 0, 0);
	@EditorFieldName("initial camera-to") 				private Vector3f initialCameraTo = new Vector3f(0, 1, 0);	
	@EditorFieldName("initial camera-up") 				private Vector3f initialCameraUp = new Vector3f(0, 0, 1);
	/**
	 * The editor limits the field of view to 0–180 degrees, and the default of 90 lies inside that
	 * range.
	 */
	@EditorFieldNumericValue(min = 0, max = 180)
	@EditorFieldName("initial camera-debugFov (degrees)") private float initialCameraFov = 90f;

	@EditorFieldDescription("level events")
	@EditorFieldName("event threads")	private LevelEventThreadDefinition[] threads;
	@EditorFieldDescription("misc")
	@EditorFieldName("false gravity (for vfx)")	   		     private Vector3f falseGravity;
	
	/**
	 * Getters hand back the stored arrays and vectors themselves, not copies, so changes made by
	 * callers alter this definition.
	 */
	public boolean isMainMenu() { return mainMenu; }
	public CompositeFunction[] getFunctionProcessing() { return functionProcessing; }
	public ScaledChangeColorDefinition[] getChangeColors() { return changeColors; }
	public ExternalReference<GameGlobalsDefinition> getGlobals() { return globals; }
	public ExternalReference<StringTableDefinition> getStrings() { return strings; }
	public ObjectPeriodicFunctionDefinition[] getPeriodics() { return periodics; }
	public ObjectConstantDefinition[] getConstants() { return constants; }
	public Vector3f getFalseGravity() { return falseGravity; }
	public ExternalReference<ModelDefinition> getBackgroundModel() { return backgroundModel; }
	/**
	 * Background model is the only field in this class with a setter.
	 */
	public void setBackgroundModel(ExternalReference<ModelDefinition> model) { backgroundModel = model; }
	public Vector3f getLightPosition() { return lightPosition; }
	public IDString getLightAmbient() { return lightAmbient; }
	public IDString getLightSpecular() { return lightSpecular; }
	public Vector3f getInitialCameraFrom() { return initialCameraFrom; }
	public Vector3f getInitialCameraTo() { return initialCameraTo; }
	public Vector3f getInitialCameraUp() { return initialCameraUp; }
	public float getInitialCameraFov() { return initialCameraFov; }
	public LevelEventThreadDefinition[] getThreads() { return threads; }

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		references.add(backgroundModel);
		references.add(globals);
		references.add(strings);
		for(LevelEventThreadDefinition d : threads) {
			d.addRequiredExternalReferencesToList(references);
		}
	}
	
	@Override
	public void internalizationPostProcessing(InternalizationTask internalizationTask)
	{
		super.internalizationPostProcessing(internalizationTask);
		// TreeSet compares IDString values by their natural ordering, so duplicates are judged by
		// compareTo rather than equals. For threads named a, b, a, the third add returns false and
		// loading throws.
		TreeSet<IDString> names = new TreeSet<IDString>();
		for(LevelEventThreadDefinition t : threads) {
			if(!names.add(t.getName())) {
				throw new RuntimeException(String.format(ERROR_NAME_COLLISION, this, t));
			}
		}
	}

	/**
	 * LevelInstance.class is a raw class literal, so it is cast through raw Class to fit the
	 * wildcard return type, and the unchecked and rawtypes warnings from that cast are suppressed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends LevelInstance<? extends LevelDefinition>> getInstanceClass() {
		return (Class) LevelInstance.class;
	}
}
