/*
 * Editor content for a model: up to 16 skeleton nodes, named point locations, and parts that each
 * pair a material with triangle data, plus the checksum of the imported JMS file.
 * importRawFromFolder fills all of these through JmsUtilities. The reference-collection and
 * library-data methods pass each call on to every part.
 */
package com.galtetix.probe.content.res.models;

import com.galtetix.editor.annotations.EditorFieldArraySize;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.RawImportable;
import com.galtetix.probe.content.res.LibraryDataHolder;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

@EditorTypeName("Model")
@EditorTopLevelType
public class ModelDefinition extends ContentDefinition implements RawImportable, LibraryDataHolder {
	private static final String ERROR_TOO_MANY_NODES = "Node count bounds exceeded (max = %s)";
	private static final long serialVersionUID = 1L;
	
	/**
	 * the checksum of the original JMS file to check for differences
	 */
	private long jmsChecksum;
	/**
	 * the number of nodes cannot exceed 16
	 */
	@EditorFieldArraySize(max = 16)
	private ModelNodeDefinition[] nodes;
	/**
	 * a list of point locations in the model. can be empty
	 */
	private ModelLocationDefinition[] locations;
	/**
	 * a list of model part definitions. can be empty
	 */
	private ModelPartDefinition[] parts;	
	
	public long getJmsChecksum() {
		return jmsChecksum;
	}

	public void setJmsChecksum(long jmsChecksum) {
		this.jmsChecksum = jmsChecksum;
	}

	public ModelNodeDefinition[] getNodes() {
		return nodes;
	}

	public void setNodes(ModelNodeDefinition[] nodes) {
		// Arrays of length 0 and arrays longer than 16 are both rejected, which keeps the editor's
		// limit of 16; a null array fails on the length check.
		if (nodes.length < 1 || nodes.length > 16) {
			throw new IndexOutOfBoundsException(String.format(ERROR_TOO_MANY_NODES, 16));
		}
		this.nodes = nodes;
	}

	public ModelPartDefinition[] getParts() {
		return parts;
	}

	public void setParts(ModelPartDefinition[] parts) {
		this.parts = parts;
	}

	public ModelLocationDefinition[] getLocations() {
		return locations;
	}

	public void setLocations(ModelLocationDefinition[] locations) {
		this.locations = locations;
	}
	
	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// parts is null until it has been set, so only this method guards against that.
		if (parts != null) {
			for (ModelPartDefinition permutation : parts) {
				permutation.addRequiredExternalReferencesToList(references);
			}
		}
	}

	@Override
	public boolean importRawFromFolder(File folder) throws IOException {
		// Only the first .jms file returned is imported, and listFiles gives no defined order, so
		// with several such files the choice is unspecified; the method returns false when there
		// are none.
		for (File f : folder.listFiles()) {
			if (f.isFile() && FilenameUtils.getExtension(f.getName()).equalsIgnoreCase(JmsUtilities.JMS_EXTENSION)) {
				return JmsUtilities.readModelFromJmsFile(this, f);
			}
		}
		return false;
	}

	@Override
	public void prepareLibraryData() {
		// parts must have been set before this call; there is no null check here, unlike
		// addRequiredExternalReferencesToList.
		for (ModelPartDefinition part : parts) {
			part.prepareLibraryData();
		}
	}

	@Override
	public void disposeLibraryData() {
		for (ModelPartDefinition part : parts) {
			part.disposeLibraryData();
		}
	}
}
