/*
 * Holds the state that lets an effect be driven as an attachment: a scale clamped to 0 to 1, an
 * active flag and a color. Scale and color are read and written by name through ValueExporter, and
 * a value written for the scale name goes through setAttachmentScale. That call also switches
 * activation: a negative value deactivates and any other value activates. The subclass hooks run
 * only when the active flag actually changes. Physics impulses are ignored, and all of this state
 * is reset whenever the definition changes.
 */
package com.galtetix.probe.game.model.world.fx;

import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

import javax.vecmath.Vector3f;

public abstract class FxAttachmentInstance<Def extends FxAttachmentDefinition>
        extends PlaceableInstance<Def> implements ValueExporter {

    /**
     * Reset to false whenever the definition changes, so an owner must set it again after each
     * change.
     */
    private boolean functioningAsAttachment;
    private boolean attachmentActive;
    /**
     * Kept within 0 to 1 by setAttachmentScale, but setFunctioningAsAttachment stores -1 directly.
     */
    private float attachmentScale;

    /**
     * Final and updated in place, so setters copy into it and getters copy out of it.
     */
    private final ExColor4f attachmentColor = new ExColor4f();

    @Override
    protected void initializeForNewDefinition() {
        super.initializeForNewDefinition();
        // A new definition starts at full scale, white and inactive, and it is not treated as an
        // attachment.
        attachmentScale = 1.0f;
        attachmentActive = false;
        functioningAsAttachment = false;
        attachmentColor.set(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    protected void disposeForOldDefinition() {
        super.disposeForOldDefinition();
        attachmentScale = 0.0f;
        attachmentActive = false;
        functioningAsAttachment = false;
    }

    /**
     * Effects are not physical bodies, so pushes and torques do nothing.
     */
    @Override
    public void applyMassScaledCentralLinearImpulse(Vector3f impulse) {}

    @Override
    public void applyMassScaledTorque(Vector3f angVel) {}

    @Override
    public void applyMassScaledLinearImpulseRelativeOrigin(Vector3f origin, Vector3f impulse) {}

    /**
     * The stored scale is clamped, but activation depends on the raw argument. For example, -0.5
     * stores 0 and deactivates, 1.7 stores 1 and activates, and 0.3 stores 0.3 and activates.
     */
    public void setAttachmentScale(float scale) {
        attachmentScale = scale;

        // a negative requested scale deactivates, anything else activates
        attachmentScale = Math.max(0.0f, Math.min(1.0f, attachmentScale));
        // The raw argument is tested here because the clamped value is never negative.
        if(scale < 0.0f) {
            // The deactivation hook and alert fire only on a change from active to inactive, so
            // repeated negative values cause no repeated hooks.
            if(attachmentActive) {
                // Alerts depend on a static flag, so one switch turns them on or off for every
                // effect.
                if(ALERTS_ENABLED_FX) {
                    Game.messageAlert(ALERT_DEACTIVATED, this);
                }
                attachmentDeactivated();
            }
            attachmentActive = false;
        } else if(scale >= 0.0f) {
            if(!attachmentActive) {
                if(ALERTS_ENABLED_FX) {
                    Game.messageAlert(ALERT_ACTIVATED, this);
                }
                attachmentActivated();
            }
            attachmentActive = true;
        }
    }

    public void setAttachmentColor(ExColor4f color) {
        attachmentColor.set(color);
    }

    public void getAttachmentColor(ExColor4f dest) {
        attachmentColor.get(dest);
    }

    /**
     * true if this effect is controlled as an attachment rather than free-floating
     */
    public boolean isFunctioningAsAttachment() {
        return functioningAsAttachment;
    }

    public void setFunctioningAsAttachment(boolean functioningAsAttachment) {
        this.functioningAsAttachment = functioningAsAttachment;
        // Writing -1 directly skips setAttachmentScale, so no activation hook runs and
        // getAttachmentScale returns -1 until the scale is set again.
        attachmentScale = -1.0f;
    }

    /**
     * Changes the active flag without touching the scale or sending an alert, and calls the hook
     * only if the effect was inactive.
     */
    public void forceActivate() {
        if (!attachmentActive) {
            attachmentActivated();
        }
        attachmentActive = true;
    }

    public void forceDeactivate() {
        if (attachmentActive) {
            attachmentDeactivated();
        }
        attachmentActive = false;
    }

    public float getAttachmentScale() {
        return attachmentScale;
    }

    public boolean isAttachmentActive() {
        return attachmentActive;
    }

    /**
     * handles subclass-specific deactivation effects
     */
    protected abstract void attachmentDeactivated();

    /**
     * handles subclass-specific activation effects
     */
    protected abstract void attachmentActivated();

    @Override // ValueExporter
    public float getExportFloat(IDString name) {
        // Only the scale name is recognised, and any other name reads as 0.
        if(name.equals(FxAttachmentDefinition.EXPORT_NAME_ATTACHMENT_SCALE)) {
            return getAttachmentScale();
        }
        return 0.0f;
    }

    @Override // ValueExporter
    public void setExportFloat(IDString name, float value) {
        if(name.equals(FxAttachmentDefinition.EXPORT_NAME_ATTACHMENT_SCALE)) {
            // Writing goes through setAttachmentScale, so an exported negative value deactivates
            // the effect.
            setAttachmentScale(value);
        }
    }

    @Override // ValueExporter
    public void clearExportFloats() {}

    @Override // ValueExporter
    public IDString getExportString(IDString name) {
        return DEFAULT_EXPORT_STRING;
    }

    @Override // ValueExporter
    public void setExportString(IDString name, IDString value) {}

    @Override // ValueExporter
    public void clearExportStrings() {}

    @Override //ValueExporter
    public void getExportColor(IDString name, ExColor4f dest) {
        if(name.equals(FxAttachmentDefinition.EXPORT_NAME_ATTACHMENT_COLOR)) {
            getAttachmentColor(dest);
        } else {
            // Names that are not recognised receive the shared default color instead of being left
            // unchanged.
            dest.set(DEFAULT_EXPORT_COLOR);
        }
    }

    @Override // ValueExporter
    public void setExportColor(IDString name, ExColor4f value) {
        if(name.equals(FxAttachmentDefinition.EXPORT_NAME_ATTACHMENT_COLOR)) {
            setAttachmentColor(value);
        }
    }

    @Override // ValueExporter
    public void clearExportColors() {}

    @Override
    public void clearAllExports() {}

    @Override // ValueExporter
    public boolean containsExportFloat(IDString name) {
        // This matches exactly the name that getExportFloat and setExportFloat handle.
        return name.equals(FxAttachmentDefinition.EXPORT_NAME_ATTACHMENT_SCALE);
    }

    @Override // ValueExporter
    public boolean containsExportColor(IDString name) {
        return name.equals(FxAttachmentDefinition.EXPORT_NAME_ATTACHMENT_COLOR);
    }

    @Override // ValueExporter
    public boolean containsExportString(IDString name) {
        return false;
    }

    /**
     * Public, mutable and static, so it switches the activation alerts on or off for every
     * attachment at once.
     */
    public static boolean ALERTS_ENABLED_FX = false;

    private static final String ALERT_ACTIVATED = "%s activated";
    private static final String ALERT_DEACTIVATED = "%s deactivated";
}
