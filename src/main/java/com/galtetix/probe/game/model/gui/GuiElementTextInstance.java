package com.galtetix.probe.game.model.gui;

import static org.lwjgl.opengl.GL20.glUniform4f;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.probe.content.gui.GuiDefinition;
import com.galtetix.probe.content.gui.GuiElementTextDefinition;
import com.galtetix.probe.content.res.graphics2d.TextureAtlasDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.game.view.render.RenderableInstanceComponent;
import com.galtetix.probe.util.Rectangle4f;
import com.galtetix.util.IDString;

import javax.vecmath.Vector2f;

/**
 * Extends the basic gui element so it can render text. Also allows for character by character animation
 * and fancy format string.
 */
public class GuiElementTextInstance<Def extends GuiElementTextDefinition> extends GuiElementInstance<Def> {
	/** The output text string, after formatting. */
	protected String displayString;
	/** Number of characters to render. */
	protected float charsToRender;
	
	/**
	 * Animate the text with a character-by-character update.
	 */
	@Override
	protected void updateGui(float delta) {
		super.updateGui(delta);
		// The text comes from the export string named by the definition's text source.
		IDString importedString = getDefinition().getTextImportSource().getSource(this).getExportString(getDefinition().getTextSource());
		String newString;
		// An index of -1 means the imported text is shown unformatted. Otherwise it is the only
		// argument to the format string: "Score: %s" with "12" gives "Score: 12".
		if(getDefinition().getTextFormatStringIndex() == -1) {
			newString = importedString.toString();
		} else {
			IDString formatString = getContainer().getDefinition().getStringTable().getReference().getString(getDefinition().getTextFormatStringIndex());
			newString = String.format(formatString.toString(), importedString.toString());
		}
		// The reveal restarts only when the text changes, so identical text each update keeps its
		// progress.
		if(!newString.equals(displayString)) {
			displayString = newString;
			charsToRender = 0.0f;
		}
		
		if(charsToRender < displayString.length()) {
			// The display rate is in characters per second of delta. For example, a rate of 20 and
			// a delta of 0.05 reveal one more character.
			charsToRender += delta * getDefinition().getCharDisplayRate();
			if(charsToRender > displayString.length()) {
				charsToRender = displayString.length();
			}
		}
		
		//If char display rate is zero, it means we want to display all characters fully.
		if(getDefinition().getCharDisplayRate() <= 0.0f) {
			charsToRender = displayString.length();
		}
	}
	
	/**
	 * Do nothing. The font bitmap is uploaded per character by the {@link GuiElementTextRenderComponent} instead.
	 */
	@Override
	protected void uploadElementBitmaps(MaterialStyle style) {
		//The container does not need to upload a font bitmap here, the render component uploads it for each character.
	}
	
	/** Constructs a new {@link GuiElementTextRenderComponent}. Overrides super method. */
	@Override
	protected RenderableInstanceComponent getNewRenderComponent() {
		return new GuiElementTextRenderComponent();
	}
	
	/**
	 * Uploads the bounds of the character into the material's {@link GuiDefinition#UNIFORM_NAME_CHARACTER_BOUNDS character bounds uniform}. 
	 * Character bounds are calculated from the character atlas region.
	 * @param style - OpenGL style for which to setup the element for rendering. 
	 * @param charIndex - The index of the character's region in the font atlas.
	 * @param charOrigin - Will modify and return the origin of the character in screen coordinates.
	 */
	public void uploadCharacterUniforms(MaterialStyle style, int charIndex, Vector2f charOrigin) {
		int characterUniformIndex = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_CHARACTER_BOUNDS);
		// The font is picked from the container's fonts by the same texture index that plain
		// elements use for bitmaps.
		TextureAtlasDefinition tex = getContainer().getDefinition().getFonts()[getDefinition().getTextureIndex()].getReference();
		Rectangle4f character = tex.getRegions()[charIndex];
		
		float height = getDefinition().getFontHeight();
		// The width keeps the region's aspect ratio: a height of 0.05 with an 8 by 16 region gives
		// a width of 0.025.
		float width = height * character.z / character.w;
		//Wrap to next line.
		if(charOrigin.x + width + getDefinition().getCharacterSpacing() > 1.0f) {
			charOrigin.x = 0.0f;
			charOrigin.y -= height + getDefinition().getLineSpacing();
		}
		glUniform4f(characterUniformIndex, charOrigin.x, charOrigin.y, width, height);
		// The origin is advanced after each upload so the caller's vector carries the position to
		// the next character.
		charOrigin.x += width + getDefinition().getCharacterSpacing();
	}

	@Override
	public void postRenderComponentCleanup(GameView gameView, MaterialStyle style) {
		int characterUniformIndex = style.getUniformIndex(GuiDefinition.UNIFORM_NAME_CHARACTER_BOUNDS);
		// Resetting to a full unit rectangle keeps the last character's bounds from carrying over
		// into later draws with this style.
		glUniform4f(characterUniformIndex, 0.0f, 0.0f, 1.0f, 1.0f); //Cancel any lingering character uniform registers.
		super.postRenderComponentCleanup(gameView, style);
	}
	
	/**
	 * Renders each individual character one at a time by changing uniforms. Ensures only exactly
	 * one character is rendering at a time. Character origin gets cached and passed by
	 * reference into {@link GuiElementTextInstance#uploadCharacterUniforms(MaterialStyle, int, Vector2f) uploadCharacterUniforms}.
	 */
	public class GuiElementTextRenderComponent extends RenderableInstanceComponent {

		public GuiElementTextRenderComponent() {
			super(ModelData.SCREEN_SIZE_QUAD_ZNEG1, 
					getDefinition().isUseColorShader() ? getGame().getCurrentGameGlobalsDefinition().getGuiColoredMaterial().getReference() : 
						getGame().getCurrentGameGlobalsDefinition().getGuiMaterial().getReference(),
					GuiElementTextInstance.this);
		}
		
		/**
		 * Overrides super class. Renders characters one at a time.
		 */
		@Override
		protected void renderGeometry(GameView gameView, MaterialStyle style) {
			// The pooled vector is returned after the loop.
			Vector2f charOrigin = ObjectPool.get(Vector2f.class).get();
			charOrigin.set(getDefinition().getxOffset(), getDefinition().getyOffset());
			// Comparing an int with the float count renders a partly revealed character in full:
			// 2.3 draws characters 0, 1 and 2.
			for(int x = 0; x < charsToRender; x++) {
				//Upload the font bitmap once for each character.
				getContainer().uploadFont(style, getDefinition().getTextureIndex(), displayString.charAt(x));
				// The character code is used directly as the atlas region index, so the font atlas
				// needs a region for every code in the string.
				uploadCharacterUniforms(style, displayString.charAt(x), charOrigin);
				super.renderGeometry(gameView, style);
			}
			ObjectPool.get(Vector2f.class).release(charOrigin);
		}
		
		/** @return 0, the text render component needs no tiebreaking. */
		@Override
		public int getTieBreakOrder() {
			return 0;
		}
	}
}
