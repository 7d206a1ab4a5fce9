/*
 * A projectile-impact effect placement request. After the base free-floating placement, it adds
 * four orientation frames taken from the contact as named locations on the effect's root node. The
 * definition can be either an external reference or a definition object. For each, the frames are
 * given either as explicit transforms or as a CollisionEvent to read them from.
 * ProjectileInstance.detonate builds the event-based form when a collision caused the detonation.
 */
package com.galtetix.probe.game.model.world.physics;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.fx.FxAttachmentInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

public class PhysicsImpactFxPlacementRequest extends
        FreeFloatingFxPlacementRequest<ProjectileInstance<? extends ProjectileDefinition>> {

    /**
     * The request owns private copies of these frames; no transform passed in is kept by
     * reference.
     */
    private final ExTransform normal;
    private final ExTransform incident;
    private final ExTransform negativeIncident;
    private final ExTransform reflection;

    /**
     * @param def
     * @param useAllMatchingLocations
     * @param locationName
     * @param attachAsChild
     * @param normal
     * @param incident
     * @param negativeIncident
     * @param reflection
     */
    public PhysicsImpactFxPlacementRequest(
            ExternalReference<? extends FxAttachmentDefinition> def,
            boolean useAllMatchingLocations,
            IDString locationName,
            boolean attachAsChild,
            ExTransform normal,
            ExTransform incident,
            ExTransform negativeIncident,
            ExTransform reflection) {
        super(
                def,
                useAllMatchingLocations,
                locationName,
                attachAsChild);
        // Each transform is copied, so callers can reuse their own transforms after construction.
        this.normal = new ExTransform();
        this.normal.set(normal);
        this.incident = new ExTransform();
        this.incident.set(incident);
        this.negativeIncident = new ExTransform();
        this.negativeIncident.set(negativeIncident);
        this.reflection = new ExTransform();
        this.reflection.set(reflection);
    }

    /**
     * @param def
     * @param useAllMatchingLocations
     * @param locationName
     * @param attachAsChild
     * @param cause
     */
    public PhysicsImpactFxPlacementRequest(
            ExternalReference<? extends FxAttachmentDefinition> def, boolean useAllMatchingLocations,
            IDString locationName, boolean attachAsChild, CollisionEvent cause) {
        super(
                def,
                useAllMatchingLocations,
                locationName,
                attachAsChild);
        // The frames are read from the event into fresh transforms. cause is dereferenced, so it
        // must be non-null.
        this.normal = new ExTransform();
        cause.getNormal(normal);
        this.incident = new ExTransform();
        cause.getIncident(incident);
        this.negativeIncident = new ExTransform();
        cause.getNegativeIncident(negativeIncident);
        this.reflection = new ExTransform();
        cause.getReflection(reflection);
    }

    /**
     * @param def
     * @param useAllMatchingLocations
     * @param locationName
     * @param attachAsChild
     * @param normal
     * @param incident
     * @param negativeIncident
     * @param reflection
     */
    public PhysicsImpactFxPlacementRequest(
            FxAttachmentDefinition def, boolean useAllMatchingLocations,
            IDString locationName, boolean attachAsChild,
            ExTransform normal,
            ExTransform incident,
            ExTransform negativeIncident,
            ExTransform reflection) {
        // Same as the first constructor, but takes a definition object instead of an external
        // reference.
        super(
                def,
                useAllMatchingLocations,
                locationName,
                attachAsChild);
        this.normal = new ExTransform();
        this.normal.set(normal);
        this.incident = new ExTransform();
        this.incident.set(incident);
        this.negativeIncident = new ExTransform();
        this.negativeIncident.set(negativeIncident);
        this.reflection = new ExTransform();
        this.reflection.set(reflection);
    }

    /**
     * @param def
     * @param useAllMatchingLocations
     * @param locationName
     * @param attachAsChild
     * @param cause
     */
    public PhysicsImpactFxPlacementRequest(
            FxAttachmentDefinition def, boolean useAllMatchingLocations,
            IDString locationName, boolean attachAsChild, CollisionEvent cause) {
        // Same as the second constructor, but takes a definition object instead of an external
        // reference.
        super(
                def,
                useAllMatchingLocations,
                locationName,
                attachAsChild);
        this.normal = new ExTransform();
        cause.getNormal(normal);
        this.incident = new ExTransform();
        cause.getIncident(incident);
        this.negativeIncident = new ExTransform();
        cause.getNegativeIncident(negativeIncident);
        this.reflection = new ExTransform();
        cause.getReflection(reflection);
    }

    @Override
    public void postPlacementCallback(
            FxAttachmentInstance<? extends FxAttachmentDefinition> instance,
            ProjectileInstance<? extends ProjectileDefinition> source,
            Node.LocationHandle location) {
        super.postPlacementCallback(
                instance,
                source,
                location);
        // Each frame is registered on the placed effect's root node under the matching
        // FxSequenceDefinition location name, so the effect can look it up by name like its other
        // locations.
        instance.getRootNode().addLocation(
                FxSequenceDefinition.LOCATION_NAME_NORMAL,
                normal,
                false);
        instance.getRootNode().addLocation(
                FxSequenceDefinition.LOCATION_NAME_INCIDENT,
                incident,
                false);
        instance.getRootNode().addLocation(
                FxSequenceDefinition.LOCATION_NAME_NEGATIVE_INCIDENT,
                negativeIncident,
                false);
        instance.getRootNode().addLocation(
                FxSequenceDefinition.LOCATION_NAME_REFLECTION,
                reflection,
                false);
    }
}
