/*
 * extends a GUI element with text. It names where the text comes from (a GUI_IMPORT_SOURCES choice
 * plus the key textSource), an optional format string index into the container's string list, and
 * layout values for font height, spacing, offsets and display rate. No external references are
 * added beyond those of GuiElementDefinition, and getInstanceClass names GuiElementTextInstance.
 */
package com.galtetix.probe.content.gui;

import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.game.model.gui.GuiElementTextInstance;
import com.galtetix.util.IDString;

@EditorTopLevelType
@EditorTypeName("GUI Text Element")
public class GuiElementTextDefinition extends GuiElementDefinition {
	private static final long serialVersionUID = 1;
	
	
	/**
	 * reuses the element import sources; with NAMED_OBJECT the object name is the inherited
	 * namedObjectImport, the same one the scale import uses.
	 */
	@EditorFieldName("text import source")				private GUI_IMPORT_SOURCES textImportSource;
	@EditorFieldName("text import name")				private IDString textSource;

	/**
	 * min=-1 lets the editor accept exactly the -1 no-formatting value and no lower index.
	 */
	@EditorFieldName("text format string index") @EditorFieldNumericValue(min=-1d) @EditorFieldToolTip("passes the imported string through a format-string in the container's string list; -1 for no formatting")
														private int textFormatStringIndex;	

	/**
	 * the heights, spacings and offsets are measured relative to the element's own size rather
	 * than the screen.
	 */
	@EditorFieldDescription("font scale - all sizes are relative to this element")
	@EditorFieldName("font character height") 			private float fontHeight;
	@EditorFieldName("character spacing") 				private float characterSpacing;
	@EditorFieldName("line spacing") 					private float lineSpacing;
	@EditorFieldName("x offset")	 					private float xOffset;
	@EditorFieldName("y offset")	 					private float yOffset;
	@EditorFieldName("character display rate (0 for instant)") @EditorFieldNumericValue(min = 0d)
														private float charDisplayRate;

	public GUI_IMPORT_SOURCES getTextImportSource() {return textImportSource;}
	public IDString getTextSource() 				{return textSource;}
	public float getCharacterSpacing() 				{return characterSpacing;}
	public int getTextFormatStringIndex() 			{return textFormatStringIndex;}
	public float getFontHeight() 					{return fontHeight;}
	public float getLineSpacing() 					{return lineSpacing;}
	public float getCharDisplayRate() 				{return charDisplayRate;}
	public float getxOffset() 						{return xOffset;}
	public float getyOffset() 						{return yOffset;}
	@Override
	public Class<? extends GuiElementTextInstance<? extends GuiElementTextDefinition>> getInstanceClass() {
		// raw cast, because GuiElementTextInstance.class has no type arguments; unchecked
		// conversion to the generic return type.
		return (Class) GuiElementTextInstance.class;
	}
}
