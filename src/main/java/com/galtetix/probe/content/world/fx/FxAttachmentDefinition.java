/*
 * Abstract top-level editor type for effects that attach within a level, declaring the IDString
 * names under which an attachment's scale and color are exported.
 */
package com.galtetix.probe.content.world.fx;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.util.IDString;

@EditorTopLevelType
public abstract class FxAttachmentDefinition extends PlaceableDefinition
{
	public static final IDString EXPORT_NAME_ATTACHMENT_SCALE = new IDString("attachment_scale");
	public static final IDString EXPORT_NAME_ATTACHMENT_COLOR = new IDString("attachment_color");
	
	private static final long serialVersionUID = 1L;
}
