/*
 * One drawable piece of a model: a material, a flag for the magic overlay, and triangle geometry.
 * The imported triangles are kept as local data. They can be overridden at run time by a
 * separately set GL data object, and getData picks between the two.
 */
package com.galtetix.probe.content.res.models;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorIgnoreField;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.res.LibraryDataHolder;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.models.data.ModelData;
import com.galtetix.probe.content.res.models.data.TriangleModelDataDefinition;

import java.util.List;

/**
 * MODEL PART
 * A part has geometry data to represent itself graphically and a material.
 */
public class ModelPartDefinition extends ContentDefinition implements LibraryDataHolder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * the material applies to all triangles of the data
	 */
	@EditorFieldName("material")
	@EditorExternalReferenceType(MaterialDefinition.class)
	private ExternalReference<MaterialDefinition> material;
	
	@EditorFieldName("ignored by magic overlay")
	private boolean ignoredByMagic;
	
	@EditorFieldName("local model data")
	private TriangleModelDataDefinition localData;
	
	/**
	 * This field is excluded from the editor fields; when it is non-null it takes precedence over
	 * localData.
	 */
	@EditorIgnoreField
	private ModelData.GlModelData data;
	
	public ExternalReference<MaterialDefinition> getMaterial() {
		return material;
	}

	public void setMaterial(ExternalReference<MaterialDefinition> material) {
		this.material = material;
	}

	/**
	 * Returns the override data if it is set, otherwise the local triangle data, which may itself
	 * be null on a part that was created empty.
	 */
	public ModelData.GlModelData getData() {
		if (data != null) {
			return data;
		}
		return localData;
	}

	public void setData(ModelData.GlModelData data) {
		this.data = data;
	}
	
	public TriangleModelDataDefinition getLocalData() {
		return localData;
	}

	public void setLocalData(TriangleModelDataDefinition localData) {
		this.localData = localData;
	}
	
	public boolean isIgnoredByMagic() {
		return ignoredByMagic;
	}

	public void setIgnoredByMagic(boolean ignoredByMagic) {
		this.ignoredByMagic = ignoredByMagic;
	}
	
	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// The material is added even when it is null; the list receives whatever reference the
		// part holds.
		references.add(material);
	}

	@Override
	public void prepareLibraryData() {
		// Preparation and disposal apply only when the data currently returned by getData is a
		// LibraryDataHolder; any other data is left alone.
		if (getData() instanceof LibraryDataHolder) {
			((LibraryDataHolder)getData()).prepareLibraryData();
		}
	}

	@Override
	public void disposeLibraryData() {
		if (getData() instanceof LibraryDataHolder) {
			((LibraryDataHolder)getData()).disposeLibraryData();
		}
	}
}
