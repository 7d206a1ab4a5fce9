/*
 * Root GUI element whose getContainer returns itself. It counts opening or closing as finished
 * from the states of its children. On each definition change it clears its exports and seeds them
 * from the definition's constants and a random constant. Each update recomputes screen bounds from
 * the fixed offset, the anchors and the HUD scale, then refreshes time-based exports, periodic
 * functions and composite functions, in that order. The upload methods push those bounds, and the
 * chosen texture sprite or font glyph, into a material's shader uniforms, and all export storage
 * is delegated to one DefaultValueExporter.
 */
package com.galtetix.probe.game.model.gui;

import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.globals.functions.DefaultValueExporter;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.GuiDefinition;
import com.galtetix.probe.content.res.graphics2d.TextureAtlasDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.Rectangle4f;
import com.galtetix.util.IDString;

import javax.vecmath.Vector2f;

import org.lwjgl.opengl.GL20;

public class GuiContainerInstance<Def extends GuiContainerDefinition> extends GuiInstance<Def> implements ValueExporter {
	/**
	 * This property stores the factor from the screen bounds to offset the gui element by.
	 */
	private final Vector2f fixedOffset = new Vector2f();

	/**
	 * This property is used to store the boundaries of the element.
	 */
	private final Rectangle4f screenBounds = new Rectangle4f();
	
	/**
	 * This property stores the object that spawned the GUI.
	 */
	private ObjectInstance<? extends ObjectDefinition> spawner;
	
	@Override
	protected void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		// Runs after super, so the new definition is already in place when its constants are
		// applied.
		initializeExports();
	}
	
	protected void initializeExports() {
		// Clearing first drops any exports left over from a previous definition before the new
		// constants are applied.
		clearAllExports();
		for (ObjectConstantDefinition d : getDefinition().getConstants())
			d.apply(this);
		// Set here so the random constant is available before the first update runs.
		setExportFloat(ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT, getConstantRandomFloat());
	}
	
	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
		// Exports are cleared when the old definition is dropped, so its values cannot leak into
		// the next one.
		clearAllExports();
	}

	@Override
	protected void updateInternal(float delta) {
		super.updateInternal(delta);
		updateScreenBounds(delta);
		updateExports(delta);
	}
	
	
	protected void updateExports(float delta) {
		// Time and the random constant are rewritten on every update before any function runs, so
		// the functions below read this update's values.
		setExportFloat(ObjectDefinition.EXPORT_NAME_TIME, getLocalTime());
		setExportFloat(ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT, getConstantRandomFloat());
		for (ObjectPeriodicFunctionDefinition d : getDefinition().getPeriodics())
			d.apply(this, this);
		// Composite functions run after the periodic ones, so any export they read reflects what
		// the periodics set earlier in this same update.
		for (CompositeFunction d : getDefinition().getFunctionProcessing())
			d.apply(this);
	}
	
	protected void updateScreenBounds(float delta) {
		// x and y start from the fixed offset and then gain the anchor offsets. With a fixed
		// offset of (0.1, 0.2), anchor offsets of 0.5 and 0, and HUD scales of 1 and 1, the bounds
		// become (0.6, 0.2, 1, 1).
		screenBounds.x = fixedOffset.x;
		screenBounds.y = fixedOffset.y;
		// z and w hold the HUD width and height scales read from the game view, not a size taken
		// from the definition.
		screenBounds.z = getGame().getGameView().getHudWidthScale();
		screenBounds.w = getGame().getGameView().getHudHeightScale();
		screenBounds.x += getDefinition().getxAnchor().getOffset();
		screenBounds.y += getDefinition().getyAnchor().getOffset();
	}
	

	@Override
	public GuiContainerInstance<? extends GuiContainerDefinition> getContainer() {
		return this;
	}

	@Override
	protected boolean isGuiFinishedOpeningInternal() {
		// Opening counts as finished only once the children report the opened state; closing below
		// works the same way with the closed state.
		return isChildrenOpenedState();
	}

	@Override
	protected boolean isGuiFinishedClosingInternal() {
		return isChildrenClosedState();
	}

	@Override
	protected void onGuiInstanceClosed() {}

	@Override
	protected void onGuiInstanceOpened() {}

	public ObjectInstance<? extends ObjectDefinition> getSpawner() {
		return spawner;
	}

	public void setSpawner(ObjectInstance<? extends ObjectDefinition> spawner) {
		this.spawner = spawner;
	}

	public void getFixedOffset(Vector2f dest) {
		// Copies the offset into dest, so the internal vector is never handed out.
		dest.set(this.fixedOffset);
	}

	public void addFixedOffset(Vector2f amt) {
		// Adds to the current offset, moving the container relative to its present position.
		this.fixedOffset.add(amt);
	}

	public void setFixedOffset(Vector2f fixedOffset) {
		this.fixedOffset.set(fixedOffset);
	}

	public void uploadScreenBounds(MaterialStyle style, boolean fullScreenOverride) {
		// Set screen coordinate range
		final int screenBoundsUniformIndex = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_SCREEN_BOUNDS);
		if (fullScreenOverride) {
			// The full-screen override sends (0, 0, 1, 1) and ignores the offsets, anchors and HUD
			// scale. Like any glUniform call, it affects only the program currently in use, so the
			// style's shader must be bound first.
			GL20.glUniform4f(screenBoundsUniformIndex, 0, 0, 1, 1);
		} 
		else {
			GL20.glUniform4f(screenBoundsUniformIndex, screenBounds.x, screenBounds.y, screenBounds.z, screenBounds.w);
		}
	}
	
	
	public void uploadTexture(MaterialStyle style, int spriteIndex) {
		// The atlas reference is cast without a check, so the definition must point at a texture
		// atlas; spriteIndex picks the sprite within it.
		final TextureAtlasDefinition tex = (TextureAtlasDefinition)getDefinition().getTextureAtlas().getReference();
		getDefinition().getTextureSettings().uploadUniform(style, tex, spriteIndex, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE_BOUNDS, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE_SIZE, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE_PIXEL_SIZE);
	}


	public void uploadFont(MaterialStyle style, int fontIndex, int charaterIndex) {
		// fontIndex selects an entry in the definition's font list, and charaterIndex selects a
		// glyph in that font's atlas. Both write the same element-texture uniforms as
		// uploadTexture, so the later call overwrites the earlier one.
		final TextureAtlasDefinition tex = (TextureAtlasDefinition)((GuiContainerDefinition)getDefinition()).getFonts()[fontIndex].getReference();
		getDefinition().getTextureSettings().uploadUniform(style, tex, charaterIndex, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE_BOUNDS, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE_SIZE, 
				GuiDefinition.UNIFORM_NAME_ELEMENT_TEXTURE_PIXEL_SIZE);
	}

	
	/*-------------------------------------- ValueExporter -------------------------------------*/
	
	private final DefaultValueExporter valueExporter = new DefaultValueExporter();
	
	/**
	 * Every ValueExporter method forwards to the single valueExporter, which holds all float,
	 * string and colour exports for this container.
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
	public void setExportString(IDString name, IDString value) {
		valueExporter.setExportString(name, value);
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
	
	/*-------------------------------------------------------------------------------------------------*/

}
