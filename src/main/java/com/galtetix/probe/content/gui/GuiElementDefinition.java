/*
 * describes one GUI element for the editor: draw order, texture and shader choices, and three
 * groups of visual states with their sounds. There is a default state paired with enabled and
 * disabled scale states driven by an imported scale value, an opening transition and a closing
 * transition. GUI_IMPORT_SOURCES picks which ValueExporter supplies an imported value by walking
 * from the element's runtime instance to its container, the game, the player, the current level or
 * a named object. The element's states and sounds are appended after the inherited child
 * references, and getInstanceClass names GuiElementInstance.
 */
package com.galtetix.probe.content.gui;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.functions.MathFunction;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.res.sfx.SoundImpulseDefinition;
import com.galtetix.probe.content.res.sfx.SoundLoopingDefinition;
import com.galtetix.probe.game.model.gui.GuiElementInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("GUI Element")
public class GuiElementDefinition extends GuiDefinition {
	private static final long serialVersionUID = 1;

		/**
		 * toString returns the lower-case label given to each constant rather than the constant's
		 * name.
		 */
		public static enum GUI_IMPORT_SOURCES {
			NONE("none"),
			CONTAINER_ELEMENT("container element"),
			GAME("game"),
			GAME_PLAYER("player"),
			LEVEL("level"),			
			NAMED_OBJECT("named object"),
			SPAWNING_OBJECT("spawning object");
			
			private final String s;
			
			private GUI_IMPORT_SOURCES(String s){this.s = s;}	
			@Override public String toString(){return s;}
			
			/**
			 * resolves the exporter on each call by walking from the instance; nothing is cached,
			 * so the result follows whatever container, game and level the instance reports at
			 * that moment.
			 */
			public ValueExporter getSource(GuiElementInstance<?extends GuiElementDefinition> instance){
				switch(this){
				// NONE does not mean no source: it returns the element instance itself, so values
				// are read from the element's own exports.
				case NONE: return instance;
				case CONTAINER_ELEMENT: return instance.getContainer();
				case GAME: return instance.getGame();
				// GAME_PLAYER, LEVEL and NAMED_OBJECT need getGame() non-null, and NAMED_OBJECT
				// also needs a current level; a null link in the chain throws
				// NullPointerException.
				case GAME_PLAYER: return instance.getGame().getPlayer();
				case LEVEL: return instance.getGame().getCurrentLevel();
				// the object name is always the definition's namedObjectImport, so every import on
				// this element that uses NAMED_OBJECT, scale or text, reads the same object.
				case NAMED_OBJECT: return instance.getGame().getCurrentLevel().getNamedObject(instance.getDefinition().getNamedObjectImport());				
				// goes through the container, so it returns the exporter that spawned the
				// container, not one tied to the element.
				case SPAWNING_OBJECT: return instance.getContainer().getSpawner();
				// each of the seven constants has its own case above, so this branch is reached by
				// none of them.
				default: return null;
				}
			}
		}
	
	@EditorFieldName("z draw order")						@EditorFieldToolTip("larger values are closer, smaller values are further. elements with equal draw order will look weird.") 
															private float zDrawOrder;
	@EditorFieldName("use full screen (ignore container scaling)") 
															private boolean useFullScreen;
	@EditorFieldName("element texture index") 				private int textureIndex;
	@EditorFieldName("use colored gui shader") 				private boolean useColorShader;
	@EditorFieldName("send element scale to shader (for meter effect)") 				private boolean elementScaleToShader;

	/**
	 * the default state is used when no other state takes priority; the scale, opening and closing
	 * groups below each interpolate against it.
	 */
	@EditorFieldDescription("default state")				@EditorFieldName("state") @EditorFieldToolTip("used when opened and no other state is taking priority")
		@EditorExternalReferenceType(GuiElementVisualStateDefinition.class)
		private ExternalReference<GuiElementVisualStateDefinition> openedState;
	@EditorFieldDescription("scale state")					@EditorFieldName("enabled (scale >1)") @EditorFieldToolTip("interpolate between this and default according to input scale") 
		@EditorExternalReferenceType(GuiElementVisualStateDefinition.class)
		private ExternalReference<GuiElementVisualStateDefinition> scaleState;

	@EditorFieldName("disabled (scale <0)") @EditorFieldToolTip("if scale is < 0, interpolate with this") 
		@EditorExternalReferenceType(GuiElementVisualStateDefinition.class)
		private ExternalReference<GuiElementVisualStateDefinition> scaleDisabledState;
	/**
	 * scaleImportSource chooses the exporter through getSource, and scaleImportName is the key
	 * looked up in it; namedObjectImport matters to getSource only in the NAMED_OBJECT case.
	 */
	@EditorFieldName("scale import source") 				private GUI_IMPORT_SOURCES scaleImportSource;
	
	@EditorFieldName("named object") 						private IDString namedObjectImport;
	@EditorFieldName("scale import name")					private IDString scaleImportName;
	@EditorFieldName("scale interpolation")					private MathFunction scaleInterpolation;
	@EditorFieldName("flip function output")				private boolean flipScale;
	
	@EditorFieldName("scale sound") @EditorFieldToolTip("started/stopped when scale is > / < zero; scaled by element scale source when above zero")
		@EditorExternalReferenceType(SoundLoopingDefinition.class)
		private ExternalReference<SoundLoopingDefinition> scaleSound;
	
	/**
	 * the opening group pairs a state, a transition time in seconds, an interpolation function and
	 * a sound; the closing group below has the same four parts.
	 */
	@EditorFieldDescription("initial/open state")			@EditorFieldName("state") @EditorFieldToolTip("interpolate when the gui element is first placed on the screen")
		@EditorExternalReferenceType(GuiElementVisualStateDefinition.class)
		private ExternalReference<GuiElementVisualStateDefinition> openingState;
	/**
	 * min=0 keeps the editor from accepting a negative duration; the same bound is set on
	 * closeTransitionTime.
	 */
	@EditorFieldName("transition time") 					@EditorFieldNumericValue(min=0d) @EditorFieldToolTip("it takes this many seconds to transition from \"opening\"") private float openTransitionTime;
	@EditorFieldName("interpolation function")				private MathFunction openingInterpolation;
	@EditorFieldName("open-request sound") @EditorFieldToolTip("played on open request")
		@EditorExternalReferenceType(SoundImpulseDefinition.class)
		private ExternalReference<SoundImpulseDefinition> openSound;
	
	@EditorFieldDescription("final/close state")			@EditorFieldName("state") @EditorFieldToolTip("interpolate when the gui element is removed from the screen")
		@EditorExternalReferenceType(GuiElementVisualStateDefinition.class)
		private ExternalReference<GuiElementVisualStateDefinition> closedState;
	@EditorFieldName("transition time") 					@EditorFieldToolTip("it takes this many seconds to transition to \"closed\"") @EditorFieldNumericValue(min = 0d) private float closeTransitionTime;
	@EditorFieldName("interpolation function")				private MathFunction closingInterpolation;
	@EditorFieldName("close-request sound") @EditorFieldToolTip("played on close request")
		@EditorExternalReferenceType(SoundImpulseDefinition.class)
		private ExternalReference<SoundImpulseDefinition> closeSound;


	public float getzDrawOrder() {return zDrawOrder;}
	public boolean isUseFullScreen() {return useFullScreen;}
	public boolean isUseColorShader() {return useColorShader;}
	public int getTextureIndex() {return textureIndex;}
	public ExternalReference<GuiElementVisualStateDefinition> getOpenedState() {return openedState;}
	public boolean isElementScaleToShader() {return elementScaleToShader;}
	public ExternalReference<GuiElementVisualStateDefinition> getScaleState() {return scaleState;}		
	public ExternalReference<GuiElementVisualStateDefinition> getScaleDisabledState() {return scaleDisabledState;}
	public MathFunction getScaleInterpolation() {return scaleInterpolation;}
	public GUI_IMPORT_SOURCES getScaleImportSource() {return scaleImportSource;}
	public boolean isFlipScale() {return flipScale;}
	public IDString getNamedObjectImport() {return namedObjectImport;}
	public IDString getScaleImportName() {return scaleImportName;}
	public ExternalReference<SoundLoopingDefinition> getScaleSound() {return scaleSound;}
	
	public ExternalReference<GuiElementVisualStateDefinition> getOpeningState() {return openingState;}
	public float getOpenTransitionTime() {return openTransitionTime;}
	public MathFunction getOpeningInterpolation() {return openingInterpolation;}
	public ExternalReference<SoundImpulseDefinition> getOpenSound() {return openSound;}
	
	public ExternalReference<GuiElementVisualStateDefinition> getClosedState() {return closedState;}
	public float getCloseTransitionTime() {return closeTransitionTime;}
	public MathFunction getClosingInterpolation() {return closingInterpolation;}
	public ExternalReference<SoundImpulseDefinition> getCloseSound() {return closeSound;}
	
	//**************************************************************************************************************************
	// ExternalReference
	//**************************************************************************************************************************	
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		// appends the element's four states and three sounds after the inherited child references.
		// The MathFunction, IDString and enum fields are plain values and are not listed. Entries
		// go in without null checks, so an unset state or sound adds null.
		super.addRequiredExternalReferencesToList(references);
		references.add(closedState);
		references.add(closeSound);
		references.add(openedState);
		references.add(openingState);
		references.add(openSound);
		references.add(scaleDisabledState);
		references.add(scaleSound);
		references.add(scaleState);
	}

	


	@Override
	public Class<? extends GuiElementInstance<? extends GuiElementDefinition>> getInstanceClass() {
		// raw cast, since GuiElementInstance.class has no type arguments; unchecked conversion to
		// the generic return type.
		return (Class) GuiElementInstance.class;
	}
	
}
