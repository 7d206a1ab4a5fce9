/*
 * Holds the settings for one visual state of a GUI element: its bounds, two color ids, and whether
 * and how the element flashes. The class has getters only and no setters. Every field keeps its
 * Java default unless it is filled from outside this class, for example by reading a serialized
 * instance. The annotations only attach labels, descriptions, tooltips and numeric limits to each
 * field.
 */
package com.galtetix.probe.content.gui;

import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.MathFunction;
import com.galtetix.probe.util.Rectangle4f;

@EditorTopLevelType
@EditorTypeName("GUI element visual state")
public class GuiElementVisualStateDefinition extends ContentDefinition {

    /**
     * Changing this value makes previously serialized instances of this class unreadable.
     */
    private static final long serialVersionUID = 1L;

    @EditorFieldName("element bounds")
    private Rectangle4f elementBounds;

    @EditorFieldName("color id")
    private int colorID;

    @EditorFieldName("color 2 id")
    private int color2ID;

    /**
     * Only a flag: the getters below report it, and it does not change flashPeriod or
     * flashInterpolation.
     */
    @EditorFieldName("use flashing")
    @EditorFieldDescription("flash will multiply element alpha periodically")
    private boolean flash;

    /**
     * The annotation sets a lower limit of 0, and the tooltip gives 0 the meaning of no period.
     */
    @EditorFieldName("flashing period time")
    @EditorFieldToolTip("0 for no period")
    @EditorFieldNumericValue(min = 0)
    @EditorFieldDescription("if enabled, the flash value will be multiplied by the period")
    private float flashPeriod;

    /**
     * Left null unless it is set from outside, because nothing in this class assigns it.
     */
    @EditorFieldName("flashing period function")
    private MathFunction flashInterpolation;

    public Rectangle4f getElementBounds() {
        return elementBounds;
    }

    public int getColorID() {
        return colorID;
    }

    public int getColor2ID() {
        return color2ID;
    }

    public boolean isFlash() {
        return flash;
    }

    public float getFlashPeriod() {
        return flashPeriod;
    }

    public MathFunction getFlashInterpolation() {
        return flashInterpolation;
    }


}
