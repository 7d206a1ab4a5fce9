/*
 * One screen effect: a material reference plus the GLOBAL_IMPORT_SOURCES choice that picks which
 * ValueExporter supplies its values at run time. GameGlobalsDefinition holds an array of these and
 * collects each one's material through addRequiredExternalReferencesToList.
 */
package com.galtetix.probe.content.globals;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.res.materials.MaterialDefinition;

import java.util.List;

public class ScreenEffectDefinition extends ContentDefinition {

	private static final long serialVersionUID = 1L;

	@EditorExternalReferenceType(value=MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> material;
	
	@EditorFieldName(value="value import source")
	private GameGlobalsDefinition.GLOBAL_IMPORT_SOURCES importSource;
	
	public ScreenEffectDefinition() {
		super();
	}

	/**
	 * The style accessors read and write the material field; there is no accessor named after
	 * material itself.
	 */
	public ExternalReference<MaterialDefinition> getStyle() {
		return material;
	}

	public void setStyle(ExternalReference<MaterialDefinition> style) {
		this.material = style;
	}

	public GameGlobalsDefinition.GLOBAL_IMPORT_SOURCES getImportSource() {
		return importSource;
	}

	public void setImportSource(GameGlobalsDefinition.GLOBAL_IMPORT_SOURCES importSource) {
		this.importSource = importSource;
	}

	/**
	 * Adds material as it stands, after the base class's additions, which are none in
	 * ContentDefinition.
	 */
	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		references.add(material);
	}
	
}
