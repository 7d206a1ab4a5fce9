package com.galtetix.probe.game.model.gui;

import static org.lwjgl.opengl.GL20.glUniform1f;
import static org.lwjgl.opengl.GL20.glUniform4f;

import com.galtetix.probe.content.globals.ColorTableDefinition;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.GuiDefinition;
import com.galtetix.probe.content.gui.GuiElementDefinition;
import com.galtetix.probe.content.gui.GuiElementVisualStateDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.content.res.sfx.SoundDefinition;
import com.galtetix.probe.game.model.world.Camera;
import com.galtetix.probe.game.model.world.fx.sfx.SoundInstance;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.ViewingPoint;
import com.galtetix.probe.game.view.render.RenderComponent;
import com.galtetix.probe.game.view.render.RenderableInstance;
import com.galtetix.probe.game.view.render.RenderableInstanceComponent;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.MiscUtil;
import com.galtetix.probe.util.Rectangle4f;
import com.galtetix.util.IDString;

import java.util.Collection;

/**
 * Extends an instance to implement animations and logic for gui elements that are a child of
 * a {@link GuiInstance} or {@link GuiContainerInstance}.
 */
public class GuiElementInstance<Def extends GuiElementDefinition> extends GuiInstance<Def> implements RenderableInstance {
	/** Whether warning messages are enabled for a deleted scale. */
	public static boolean WARNINGS_ENABLED_SCALE_DELETED = true;
	/** GUI that this element is parented too. */
	private GuiInstance<? extends GuiDefinition> parentGui;
	/** Scaling sound instance that is attached to interpolation scaling. */
	private SoundInstance<? extends SoundDefinition> scaleSound;
	
	/** The final screen bounding rectangle of the complete element. */
	protected final Rectangle4f elementBounds = new Rectangle4f();
	/** The primary color of the element. */
	private final ExColor4f elementColor1 = new ExColor4f();
	/** The secondary color of the element. */
	private final ExColor4f elementColor2 = new ExColor4f();
	/** The flash multiplier of the element, very low multiplier == maximum flash intensity. */
	private float elementFlash = 0.0f;
	/** The primary scale multiplier to apply to elements (affects drawn object position and size). <0 means scale is disabled. */
	private float elementScale = 0.0f;
	/** Render component of the element. */
	private RenderableInstanceComponent renderComponent;
	
	/** Creates the render component for the new definition. */
	@Override
	protected void initializeForNewDefinition() {
		// Runs after the superclass setup because building the render component reads
		// getDefinition() and getGame().
		super.initializeForNewDefinition();
		
		// The component is rebuilt for every new definition because its material is fixed at
		// construction.
		renderComponent = getNewRenderComponent();
	}
	
	/** Constructs a new {@link GuiElementRenderComponent}. Allows for subclasses to override which render component class is used. */
	protected RenderableInstanceComponent getNewRenderComponent() {
		return new GuiElementRenderComponent();
	}
	
	/** Disposes of the scale sound, if it was created. */
	@Override
	protected void disposeForOldDefinition() {
		super.disposeForOldDefinition();
		
		// The sound belongs to the owner player's gui sounds, so it is only detached and zeroed
		// here, not destroyed.
		if(scaleSound != null) {
			scaleSound.setFunctioningAsAttachment(false);
			scaleSound.setAttachmentScale(0.0f);
			//Remove our reference to the instance.
			scaleSound = null;
		}
		
		renderComponent = null;
	}
	
	/**
	 * Updates the scale of the element and it's interpolation value.
	 * Updates the element's interpolated properties based on the {@link #getInterpolateFrom()}, {@link #getInterpolateTo()},
	 * and {@link #getInterpolateAmount()}.
	 */
	@Override
	protected void updateGui(float delta) {
		super.updateGui(delta);
		
		// With no import source the raw scale is 0 before the curve is applied.
		ValueExporter scaleSource = getDefinition().getScaleImportSource().getSource(this);
		if(scaleSource != null) {
			elementScale = scaleSource.getExportFloat(getDefinition().getScaleImportName());
		} else {
			elementScale = 0.0f;
		}
		
		elementScale = getDefinition().getScaleInterpolation().eval(elementScale);
		// The flip comes after the curve, so a curve result of 0.25 becomes 0.75.
		if(getDefinition().isFlipScale()) {
			elementScale = 1.0f - elementScale;
		}
		
		//If we are opened, we need to forward the scaling value to the scaling sound.
		if(getGuiState() == GUI_STATES.OPENED) {
			if(scaleSound != null) {
				scaleSound.setAttachmentScale(elementScale);
			}
		}
		
		//Interpolate between the from and to states and cache the resulting colors.
		GuiElementVisualStateDefinition from = getInterpolateFrom();
		GuiElementVisualStateDefinition to = getInterpolateTo();
		float interpolationAmount = getInterpolateAmount();

		// From and to states are resolved every update, so the bounds, colors and flash follow
		// state changes right away.
		elementBounds.interpolate(from.getElementBounds(), to.getElementBounds(), interpolationAmount);
		// Colors are looked up through the container's color table, which is reached through the
		// parent gui.
		ColorTableDefinition colorTable = getContainer().getDefinition().getColorTable().getReference();
		ExColor4f fromColor = colorTable.getColor(from.getColorID());
		ExColor4f toColor = colorTable.getColor(to.getColorID());
		elementColor1.interpolate(fromColor, toColor, interpolationAmount, false, false);
		fromColor = colorTable.getColor(from.getColor2ID());
		toColor = colorTable.getColor(to.getColor2ID());
		elementColor2.interpolate(fromColor, toColor, interpolationAmount, false, false);
		
		float fromFlash;
		// A state without flash counts as 1, which uploads as 0 flash.
		if(from.isFlash()) {
			fromFlash = from.getFlashInterpolation().eval(MiscUtil.friendlyPeriodicFraction(getLocalTime(), from.getFlashPeriod()));
		} else {
			fromFlash = 1.0f;
		}
		
		float toFlash;
		if(to.isFlash()) {
			toFlash = to.getFlashInterpolation().eval(MiscUtil.friendlyPeriodicFraction(getLocalTime(), to.getFlashPeriod()));
		} else {
			toFlash = 1.0f;
		}
		
		// For example, from 1, to 0.2 and an amount of 0.5 give 0.6, which uploads as 0.4.
		elementFlash = MiscUtil.lerp(fromFlash, toFlash, interpolationAmount);
	}
	
	/** @return Container of the parent gui. */
	@Override
	public GuiContainerInstance<? extends GuiContainerDefinition> getContainer() {
		// Throws NullPointerException while no parent gui is set.
		return parentGui.getContainer();
	}
	
	/**
	 * Checks if the element's transition animation time has completed.
	 * @return Element interpolation has completed and all children are also in fully opened state.
	 */
	@Override
	protected boolean isGuiFinishedOpeningInternal() {
		// Both this element's own transition and all of its children must have finished.
		if(getTransitionFraction() >= 1.0f && isChildrenOpenedState()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the element's transition animation time has completed.
	 * @return Element interpolation has completed and all children are also in fully closed state.
	 */
	@Override
	protected boolean isGuiFinishedClosingInternal() {
		if(getTransitionFraction() >= 1.0f && isChildrenClosedState()) {
			return true;
		}
		return false;
	}
	
	/** Adds the opening sound effect to the owner player. */
	@Override
	public boolean openGui() {
		// Sounds play only when the superclass accepted the state change.
		if(super.openGui()) {
			SoundDefinition d = getDefinition().getOpenSound().getReference();
			if(d != null) {
				getOwnerPlayer().addGUISound(d).requestPlay();
			}
			
			return true;
		}
		
		return false;
	}
	
	/** Adds close sound effect to the owner player and stops the scaling sound if any. */
	@Override
	public boolean closeGui() {
		if(super.closeGui()) {
			SoundDefinition d = getDefinition().getCloseSound().getReference();
			if(d != null) {
				getOwnerPlayer().addGUISound(d).requestPlay();
			}
			
			// The scale sound is detached on close, so the next open creates a fresh one in
			// onGuiInstanceOpened.
			if(scaleSound != null) {
				scaleSound.setFunctioningAsAttachment(false);
				scaleSound.setAttachmentScale(0.0f);
				scaleSound = null;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Does nothing.
	 */
	@Override
	protected void onGuiInstanceClosed() {
		
	}

	/**
	 * Starts the gui's scaling sound instance.
	 */
	@Override
	protected void onGuiInstanceOpened() {
		// This guard keeps a second scale sound from being attached while one is still held.
		if(scaleSound == null) {
			scaleSound = getOwnerPlayer().addGUISound(getDefinition().getScaleSound().getReference());
			if(scaleSound != null) {
				scaleSound.setFunctioningAsAttachment(true);
				// The initial attachment scale is the raw imported value, without the curve or the
				// flip; updateGui replaces it on the next update while opened.
				ValueExporter scaleSource = getDefinition().getScaleImportSource().getSource(this);
				scaleSound.setAttachmentScale(scaleSource != null ? scaleSource.getExportFloat(getDefinition().getScaleImportName()) : 0.0f);
				scaleSound.requestPlay();
			}
		}
	}
	
	/** @return 1 if in closed or opened state, 0 if unopened, transition fraction otherwise. */
	public float getTransitionFraction() {
		// Settled states report 1 so the finished-opening and finished-closing checks depend only
		// on the children.
		if(getGuiState() == GUI_STATES.CLOSED || getGuiState() == GUI_STATES.OPENED) {
			return 1.0f;
		} else if(getGuiState() == GUI_STATES.UNOPENED) {
			return 0.0f;
		} else {
			// The fraction is the time spent in the current state measured against the transition
			// time for that direction.
			float transTime;
			if(getGuiState() == GUI_STATES.CLOSING) {
				transTime = getDefinition().getCloseTransitionTime();
			} else {
				transTime = getDefinition().getOpenTransitionTime();
			}
			return MiscUtil.friendlyFraction(getGUIStateTime(), transTime);
		}
	}

	/** @return The parent gui instance that contains this element instance, can be null (generally not a problem). */
	public final GuiInstance<? extends GuiDefinition> getParentGui() {
		return parentGui;
	}

	/**
	 * Sets the parent gui that contains this element instance, can be set to null
	 * (generally not a problem). If it is null, ownership of the instance will terminate, so it is recommended
	 * that it stays non-null unless the element is being fully disposed.
	 */
	public final void setParentGui(GuiInstance<? extends GuiDefinition> parentGui) {
		// Returning early stops the element from being removed from and re-added to the same
		// parent.
		if(parentGui == this.parentGui) {
			return;
		}
		
		// The element is detached from the old parent before the field changes, so it is never
		// listed under two parents.
		if(this.parentGui != null) {
			this.parentGui.removeChildElement(this);
		}
		this.parentGui = parentGui;
		// The owner player always follows the parent; a null parent clears it.
		if(parentGui == null) {
			setOwnerPlayer(null);
		} else {
			setOwnerPlayer(parentGui.getOwnerPlayer());
			parentGui.addChildElement(this);
		}
	}
	
	/** @return Element state to interpolate from. Uses the previous state and current time. */
	protected GuiElementVisualStateDefinition getInterpolateFrom() {
		// The previous state picks the starting look, so a closing element animates away from the
		// opened state.
		switch(getGuiLastState()) {
		case UNOPENED:
		case OPENING:
			return friendlyStateFilter(getDefinition().getOpeningState().getReference());
		case OPENED:
			return friendlyStateFilter(getDefinition().getOpenedState().getReference());
		case CLOSING:
			return friendlyStateFilter(getDefinition().getOpenedState().getReference());
		case CLOSED:
			return friendlyStateFilter(getDefinition().getClosedState().getReference());
		default:
			return friendlyStateFilter(getDefinition().getOpenedState().getReference());
		}
	}
	
	/** @return Element state to interpolate to. Uses the current state and current time. */
	protected GuiElementVisualStateDefinition getInterpolateTo() {
		switch(getGuiState()) {
		case UNOPENED:
			return friendlyStateFilter(getDefinition().getOpeningState().getReference());
		case OPENING:
			return friendlyStateFilter(getDefinition().getOpenedState().getReference());
		case OPENED:
			// While opened, the target is the scale state, or the scale-disabled state when the
			// scale is negative. The amount is the scale itself.
			return friendlyStateFilter(elementScale < 0.0f ? getDefinition().getScaleDisabledState().getReference() : getDefinition().getScaleState().getReference());
		case CLOSING:
			return friendlyStateFilter(getDefinition().getClosedState().getReference());
		case CLOSED:
			return friendlyStateFilter(getDefinition().getClosedState().getReference());
		default:
			return friendlyStateFilter(getDefinition().getOpenedState().getReference());
		}
	}
	
	/** @return The fraction between the animation to state and from state. */
	protected float getInterpolateAmount() {
		switch(getGuiState()) {
		case UNOPENED:
			return 0.0f;
		case OPENING:
			return getDefinition().getOpeningInterpolation().eval(MiscUtil.friendlyFraction(getGUIStateTime(), 
					getDefinition().getOpenTransitionTime()));
		case OPENED:
			return elementScale;
		case CLOSING:
			return getDefinition().getClosingInterpolation().eval(MiscUtil.friendlyFraction(getGUIStateTime(), 
					getDefinition().getCloseTransitionTime()));
		case CLOSED:
			return 1.0f;
		default:
			return 0.0f;
		}
	}
	
	/** Checks if state is null, if so substitutes it with the gui opened state. */
	protected GuiElementVisualStateDefinition friendlyStateFilter(GuiElementVisualStateDefinition state) {
		// If the opened state is also unset, this still returns null.
		if(state == null) {
			return getDefinition().getOpenedState().getReference();
		} else {
			return state;
		}
	}

	/** @return Gui draw order. */
	@Override
	public float getDistanceOrderToCamera(ViewingPoint camera) {
		// The draw order comes from the definition and does not depend on the camera.
		return getDefinition().getzDrawOrder();
	}

	/**
	 * @return always true.
	 */
	@Override
	public boolean isVisibleToCamera(Camera camera) {
		return true;
	}

	/** @return null. */
	@Override
	public Collection<? extends RenderComponent> getRenderComponents() {
		// Rendering goes through getSingleRenderComponent instead.
		return null;
	}
	
	/** @return gui instance render component. */
	@Override
	public RenderComponent getSingleRenderComponent() {
		return renderComponent;
	}
	
	/**
	 * Uploads the bounds and color uniforms of the element, as well as the container screen bounds and the element bitmaps.
	 * @param style - OpenGL style for which to setup the element for rendering. */
	@Override
	public void preRenderComponentSetup(GameView gameView, MaterialStyle style) {
		// Container bounds go first, then the element uniforms, then the bitmaps. Subclasses may
		// leave out the bitmap step.
		getContainer().uploadScreenBounds(style, getDefinition().isUseFullScreen());
		uploadElementProperties(style);
		uploadElementBitmaps(style);
	}
	
	/**
	 * Upload the element's texture uniform, if any.
	 */
	protected void uploadElementBitmaps(MaterialStyle style) {
		getContainer().uploadTexture(style, getDefinition().getTextureIndex());
	}
	
	/**
	 * Uploads the element's location and color uniforms.
	 * @param style - OpenGL style for which to setup the element for rendering. */
	protected void uploadElementProperties(MaterialStyle style) {
		int elementBoundsIndex = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_ELEMENT_BOUNDS);
		glUniform4f(elementBoundsIndex, elementBounds.x, elementBounds.y, elementBounds.z, elementBounds.w);
		int elementColor1Index = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_ELEMENT_COLOR1);
		glUniform4f(elementColor1Index, elementColor1.x, elementColor1.y, elementColor1.z, elementColor1.w);
		int elementColor2Index = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_ELEMENT_COLOR2);
		glUniform4f(elementColor2Index, elementColor2.x, elementColor2.y, elementColor2.z, elementColor2.w);
		int elementFlashIndex = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_ELEMENT_FLASH);
		// Inverted on upload: a stored flash of 1 uploads as 0.
		glUniform1f(elementFlashIndex, 1.0f - elementFlash);
		int elementScaleIndex = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_ELEMENT_SCALE);
		if(getDefinition().isElementScaleToShader()) {
			// elementScale was already flipped in updateGui, so flipping again sends the curve
			// value. For example, a curve value of 0.3 is stored as 0.7 and uploaded as 0.3.
			if(getDefinition().isFlipScale()) {
				glUniform1f(elementScaleIndex, 1.0f - elementScale);
			} else {
				glUniform1f(elementScaleIndex, elementScale);
			}
		} else {
			glUniform1f(elementScaleIndex, 1.0f); //Full scale to cancel any scaling animations.
		}
	}

	@Override
	public void postRenderComponentCleanup(GameView gameView, MaterialStyle style) {
	}
	
	@Override
	public float getExportFloat(IDString name) {
		// All exports go to the parent gui, so sibling elements share one export store. Each of
		// these methods needs a parent to be set.
		return parentGui.getExportFloat(name);
	}

	@Override
	public void setExportFloat(IDString name, float value) {
		parentGui.setExportFloat(name, value);
	}
	
	@Override
	public void clearExportFloats() {
		parentGui.clearExportFloats();
	}
	
	@Override
	public IDString getExportString(IDString name) {
		return parentGui.getExportString(name);
	}
	
	@Override
	public void setExportString(IDString name, IDString value) {
		parentGui.setExportString(name, value);
	}
	
	@Override
	public void clearExportStrings() {
		parentGui.clearExportStrings();
	}
	
	@Override
	public void getExportColor(IDString name, ExColor4f dest) {
		parentGui.getExportColor(name, dest);
	}

	@Override
	public void setExportColor(IDString name, ExColor4f value) {
		parentGui.setExportColor(name, value);
	}

	@Override
	public void clearExportColors() {
		parentGui.clearExportColors();
	}
	
	@Override
	public void clearAllExports() {
		parentGui.clearAllExports();
	}

	@Override
	public boolean containsExportFloat(IDString name) {
		return parentGui.containsExportFloat(name);
	}
	
	@Override
	public boolean containsExportColor(IDString name) {
		return parentGui.containsExportColor(name);
	}
	
	@Override
	public boolean containsExportString(IDString name) {
		return parentGui.containsExportString(name);
	}

	/**
	 * Sets up the correct mesh and image, then draws the whole thing.
	 */
	public class GuiElementRenderComponent extends RenderableInstanceComponent {

		public GuiElementRenderComponent() {
			// The material is chosen once from isUseColorShader, so changing that flag takes
			// effect only with a new definition.
			super(ModelData.SCREEN_SIZE_QUAD_ZNEG1, 
					getDefinition().isUseColorShader() ? getGame().getCurrentGameGlobalsDefinition().getGuiColoredMaterial().getReference() : 
						getGame().getCurrentGameGlobalsDefinition().getGuiMaterial().getReference(),
					GuiElementInstance.this);
		}
		
		/** @return 0, the gui element render component needs no tiebreaking. */
		@Override
		public int getTieBreakOrder() {
			return 0;
		}
	}
}
