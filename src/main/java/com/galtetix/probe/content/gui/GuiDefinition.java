/*
 * abstract base for GUI definitions that become runtime instances. It holds IDString constants for
 * shader uniform names, a flag for updating while paused, and an array of child element
 * references. GuiContainerDefinition and GuiElementDefinition call
 * super.addRequiredExternalReferencesToList first, so children precede their own references. They
 * also override getInstanceClass with narrower instance types.
 */
package com.galtetix.probe.content.gui;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.game.model.gui.GuiInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("GUI")
public abstract class GuiDefinition extends InstantiableDefinition {
	private static final long serialVersionUID = 1L;

	/**
	 * created once at class load, so every GUI definition shares these exact key objects for
	 * bounds, colors, texture data and scale.
	 */
	public static final IDString UNIFORM_NAME_SCREEN_BOUNDS = new IDString("screen_bounds");
	public static final IDString UNIFORM_NAME_ELEMENT_BOUNDS = new IDString("element_bounds");
	public static final IDString UNIFORM_NAME_CHARACTER_BOUNDS = new IDString("character_bounds");
	
	public static final IDString UNIFORM_NAME_ELEMENT_COLOR1 = new IDString("element_color1");
	public static final IDString UNIFORM_NAME_ELEMENT_COLOR2 = new IDString("element_color2");
	public static final IDString UNIFORM_NAME_ELEMENT_FLASH = new IDString("element_flash");
	
	public static final IDString UNIFORM_NAME_ELEMENT_TEXTURE = new IDString("element_texture");
	public static final IDString UNIFORM_NAME_ELEMENT_TEXTURE_BOUNDS = new IDString("element_texture_bounds");
	public static final IDString UNIFORM_NAME_ELEMENT_TEXTURE_SIZE = new IDString("element_texture_size");
	public static final IDString UNIFORM_NAME_ELEMENT_TEXTURE_PIXEL_SIZE = new IDString("element_texture_pixel_size");
	
	public static final IDString UNIFORM_NAME_ELEMENT_SCALE = new IDString("element_scale");

	@EditorFieldName("update even when paused")		private boolean updateWhenPaused;

	/**
	 * GuiElementDefinition itself extends this class, so elements can list child elements too,
	 * giving a tree of references.
	 */
	@EditorFieldName("child elements") 	@EditorExternalReferenceType(GuiElementDefinition.class)
	private ExternalReference<GuiElementDefinition>[] children;

	public boolean isUpdateWhenPaused() {return updateWhenPaused;}
	public ExternalReference<GuiElementDefinition>[] getChildren() {return children;}

	//**************************************************************************************************************************
	// ExternalReference
	//**************************************************************************************************************************	
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// each child is added without a null check; the children array itself must be non-null or
		// the loop throws NullPointerException.
		for(ExternalReference<?> f : children) {references.add(f);}		
	}
	
	
	@Override
	public Class<? extends GuiInstance<? extends GuiDefinition>> getInstanceClass() {
		// raw cast, as GuiInstance.class has no type arguments; unchecked conversion to the
		// generic return type.
		return (Class) GuiInstance.class;
	}

}
