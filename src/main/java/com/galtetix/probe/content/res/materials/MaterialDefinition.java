/*
 * Holds an array of material styles and returns, for a render mode, the first style that accepts
 * it; its required external references include those of every style.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;

import java.util.List;

@EditorTypeName("Material")
@EditorTopLevelType
public class MaterialDefinition extends ContentDefinition {

	private static final long serialVersionUID = 2l;

	@EditorFieldName("inline styles")
	private MaterialStyle[] styles;

	public boolean isEmpty(){
		return styles==null||styles.length==0;
	}
	public MaterialStyle getStyle(int renderMode){
		// Walks styles in array order and skips null entries, so the earliest match wins; a style
		// listing 0 matches any mode, and no match gives null.
		for (MaterialStyle style : styles) {
			if(style==null) continue;
			if(style.isAcceptableDefaultFor(renderMode)){
				return style;
			}
		}
		return null;
	}


	public MaterialStyle[] getStyles() {
		return styles;
	}

	public void setStyles(MaterialStyle[] styles) {
		this.styles = styles;
	}

	@Override
	public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references){
		super.addRequiredExternalReferencesToList(references);
		for (MaterialStyle style : styles) {
			style.addRequiredExternalReferencesToList(references);
		}
	}
}
