/*
 * Describes where to spawn an effect attachment that no owner drives, and what to do once it is
 * spawned. WorldInstance.handlePlacementRequest reads the definition, location name and
 * all-matches flag from it. For each instance it creates, it calls postPlacementCallback. That
 * callback starts the effect and, when asked, makes it a child of the matched node's owner object.
 */
package com.galtetix.probe.game.model.world.fx;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.util.IDString;

public class FreeFloatingFxPlacementRequest<Source> implements
        PlacementRequest<FxAttachmentDefinition, FxAttachmentInstance<? extends FxAttachmentDefinition>, Source> {

    private final FxAttachmentDefinition def;
    private final boolean useAllMatchingLocations;
    private final IDString locationName;

    /**
     * Set only by the constructor; it decides whether postPlacementCallback parents the spawned
     * instance.
     */
    private boolean attachAsChild;

    /**
     * The external reference is resolved once, here, and its result is stored as the definition.
     */
    public FreeFloatingFxPlacementRequest(ExternalReference<? extends FxAttachmentDefinition> def,
                                          boolean useAllMatchingLocations, IDString locationName, boolean attachAsChild) {
        this(def.getReference(), useAllMatchingLocations, locationName, attachAsChild);
    }

    public FreeFloatingFxPlacementRequest(FxAttachmentDefinition def, boolean useAllMatchingLocations, IDString locationName, boolean attachAsChild) {
        this.def = def;
        this.useAllMatchingLocations = useAllMatchingLocations;
        this.locationName = locationName;

        this.attachAsChild = attachAsChild;
    }

    @Override
    public FxAttachmentDefinition getPlacementDefinition() {
        return def;
    }

    @Override
    public boolean isUseAllMatchingLocations() {
        return useAllMatchingLocations;
    }

    @Override
    public IDString getLocationName() {
        return locationName;
    }

    @Override
    public void postPlacementCallback(FxAttachmentInstance<? extends FxAttachmentDefinition> instance, Source source, Node.LocationHandle location) {
        freeFloatingFxSetup(instance, source, location);
        // Parenting needs both a matched node and an owner object on it; without either, the
        // instance stays where it was placed and has no parent.
        if(attachAsChild && location.getNode() != null && location.getNode().getOwnerObject() != null) {
            location.getNode().getOwnerObject().addChild(instance, location.getNode());
        }
    }

    /**
     * Runs before any parenting, so the effect is already started when it is attached. A playable
     * effect plays a single time, and it can then discard itself once it is finished and
     * free-floating. Any other attachment only gets its activation hook. Subclasses may override
     * this to start effects differently.
     */
    protected void freeFloatingFxSetup(FxAttachmentInstance<? extends FxAttachmentDefinition> instance, Source source, Node.LocationHandle location) {
        if (instance instanceof PlayableFxAttachmentInstance) {
            ((PlayableFxAttachmentInstance) instance).requestPlayOnce();
        } else {
            instance.attachmentActivated();
        }
    }
}
