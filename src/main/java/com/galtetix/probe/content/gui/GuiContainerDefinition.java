/*
 * describes an editor-configured GUI container: how it anchors on screen, and the texture atlas,
 * color table, string table and fonts its elements draw from. It also holds composite functions
 * and periodic and constant value definitions. The child element list comes from GuiDefinition,
 * and this class appends its own external references after those children. getInstanceClass names
 * GuiContainerInstance as the runtime type.
 */
package com.galtetix.probe.content.gui;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.ColorTableDefinition;
import com.galtetix.probe.content.globals.StringTableDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.res.graphics2d.TextureAtlasDefinition;
import com.galtetix.probe.content.res.materials.parameters.CompactTextureUniformParameter;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.game.model.gui.GuiContainerInstance;
import com.galtetix.probe.game.view.VIEWPORT_ANCHORS;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("GUI Container")
public class GuiContainerDefinition extends GuiDefinition {
	private static final long serialVersionUID = 1;

	/**
	 * reuses the IDString objects from ObjectDefinition, so a lookup by these export names uses
	 * the same key for containers and objects.
	 */
	public static final IDString EXPORT_NAME_TIME = ObjectDefinition.EXPORT_NAME_TIME;
	public static final IDString EXPORT_NAME_RANDOM_CONSTANTANT = ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT;
	
	@EditorFieldName("x-axis anchor") 
	@EditorFieldDescription("<html>anchor values are used to compute "
			+ "where to offset state origins from - either the minimum, "
			+ "maximum, or center of the given axis.<br><br>"
			+ "scaling is applied in gui elements such that the [-1,1] "
			+ "range represents a full traversal of the SMALLER of the "
			+ "two screen axes. thus if you want<br>to have something "
			+ "always appear at a constant offset from the lower-left "
			+ "corner, use the 'minimum' anchor values on both x and y. "
			+ "this behavior<br>can be overridden using the "
			+ "\"use full screen\" flag below, which causes the "
			+ "container to use the entire screen regardless of "
			+ "aspect ratio.")				private VIEWPORT_ANCHORS xAnchor;
	/**
	 * same rules as the x-axis description: offset from the minimum, maximum or center, with
	 * [-1,1] spanning the smaller screen axis unless an element uses full screen.
	 */
	@EditorFieldName("y-axis anchor")		private VIEWPORT_ANCHORS yAnchor;
	
	
	@EditorFieldDescription("element palette")			@EditorFieldName("element sprite plate ")
		@EditorExternalReferenceType(TextureAtlasDefinition.class)	private ExternalReference<TextureAtlasDefinition> textureAtlas;	
	@EditorFieldName("color table")						@EditorExternalReferenceType(ColorTableDefinition.class)	
		private ExternalReference<ColorTableDefinition> colorTable;
	@EditorFieldName("string table")					@EditorExternalReferenceType(StringTableDefinition.class) 
		private ExternalReference<StringTableDefinition> stringTable;
	/**
	 * every entry is added to the required references below, so the array must be non-null by the
	 * time references are collected.
	 */
	@EditorFieldName("fonts")							@EditorExternalReferenceType(TextureAtlasDefinition.class) 
		private ExternalReference<TextureAtlasDefinition>[] fonts;
	/**
	 * textureSettings, functionProcessing, periodics and constants are held inline rather than as
	 * ExternalReference, so addRequiredExternalReferencesToList does not list them.
	 */
	@EditorFieldDescription("more stuff")				@EditorFieldName("element texture settings")
		private CompactTextureUniformParameter textureSettings;
	@EditorFieldDescription("functions")				@EditorFieldName("composite functions")
		private CompositeFunction[] functionProcessing;
	@EditorFieldName("periodic values")					private ObjectPeriodicFunctionDefinition[] periodics;
	@EditorFieldName("constant values")					private ObjectConstantDefinition[] constants;
	

	
	
	public ExternalReference<TextureAtlasDefinition> getTextureAtlas()				{return textureAtlas;}
	public CompactTextureUniformParameter getTextureSettings()						{return textureSettings;}
	public ExternalReference<ColorTableDefinition> getColorTable()					{return colorTable;}
	public ExternalReference<StringTableDefinition> getStringTable()				{return stringTable;}
	public ExternalReference<TextureAtlasDefinition>[] getFonts()					{return fonts;}
	public CompositeFunction[] getFunctionProcessing()								{return functionProcessing;}

	public ObjectPeriodicFunctionDefinition[] getPeriodics()						{return periodics;}
	public ObjectConstantDefinition[] getConstants()								{return constants;}

	public VIEWPORT_ANCHORS getxAnchor()											{return xAnchor;}
	public VIEWPORT_ANCHORS getyAnchor()											{return yAnchor;}

	//**************************************************************************************************************************
	// ExternalReference
	//**************************************************************************************************************************	
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		// parent child references go in first, then the container's tables and atlas. These three
		// are added without a null check, so an unset one puts null into the list.
		super.addRequiredExternalReferencesToList(references);
		references.add(colorTable);
		references.add(stringTable);
		references.add(textureAtlas);
		
		// an empty fonts array adds nothing; a null array throws NullPointerException in the loop.
		for(ExternalReference<?> f : fonts) {references.add(f);}
	}

	

	@Override
	public Class<? extends GuiContainerInstance<? extends GuiContainerDefinition>> getInstanceClass() {
		// raw Class cast is needed because GuiContainerInstance.class carries no type arguments;
		// it is an unchecked conversion to the generic return type.
		return (Class) GuiContainerInstance.class;
	}
}
