package com.galtetix.probe.content.world.levelevents.events;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

import java.util.List;

import javax.vecmath.Vector3f;

/**
 * Level event which spawns an object of a given type at a given location.
 */
public class ObjectSpawnEvent
        extends LevelEvent
        implements PlacementRequest<ObjectDefinition, ObjectInstance<? extends ObjectDefinition>,
        LevelInstance<? extends LevelDefinition>> {
    /**
     * Spawn event name format.
     */
    private static final String TITLE_SPAWN_EVENT = "Spawn %s";

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The special name to give to the spawned object, for referencing it later.
     */
    @EditorFieldName("assign name")
    private IDString specialName;

    /**
     * Gets the special name to give to the spawned object, for referencing it later.
     *
     * @return The special name to give to the spawned object, for referencing it later.
     */
    public IDString getSpecialName() {
        return this.specialName;
    }

    /**
     * Sets the special name to give to the spawned object, for referencing it later.
     *
     * @param newSpecialName Special name to give to the spawned object, for referencing it later.
     */
    public void setSpecialName(final IDString newSpecialName) {
        this.specialName = newSpecialName;
    }

    /**
     * The position to spawn the spawnable object at.
     */
    @EditorFieldName("spawn position")
    private Vector3f spawnPosition;

    /**
     * Gets the position to spawn the spawnable object at.
     *
     * @return The position to spawn the spawnable object at.
     */
    public Vector3f getSpawnPosition() {
        return this.spawnPosition;
    }

    /**
     * Sets the position to spawn the spawnable object at.
     *
     * @param newSpawnPosition The position to spawn the spawnable object at.
     */
    public void setSpawnPosition(final Vector3f newSpawnPosition) {
        this.spawnPosition = newSpawnPosition;
    }

    /**
     * The heading to spawn the spawnable object at (degrees).
     */
    @EditorFieldName("spawn heading (degrees)")
    private float spawnHeading;

    /**
     * The object that will be spawned.
     */
    @EditorExternalReferenceType(ObjectDefinition.class)
    @EditorFieldName("spawned object")
    private ExternalReference<ObjectDefinition> object;

    /**
     * Gets the object that will be spawned.
     *
     * @return The object that will be spawned.
     */
    public ExternalReference<ObjectDefinition> getObject() {
        return this.object;
    }

    /**
     * Sets the object that will be spawned.
     *
     * @param newObject The object that will be spawned.
     */
    public void setObject(
            final ExternalReference<ObjectDefinition> newObject) {
        this.object = newObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean event(final LevelInstance<? extends LevelDefinition> source,
            final LevelEventThread<? extends LevelEventThreadDefinition> thread, final float timeDelta) {
        // The level receives this event as the placement request, and the level is also passed as
        // the source. The result is always true, whatever the placement does.
        source.handlePlacementRequest(this, source);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectDefinition getPlacementDefinition() {
        // The referenced definition is looked up on each call, so the object reference must be set
        // before the event runs.
        return this.object.getReference();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUseAllMatchingLocations() {
        // Only one matching location is requested, never all of them.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDString getLocationName() {
        // A new IDString is built on every call, so no instance is shared between callers.
        return new IDString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("hiding")
    public void postPlacementCallback(
            final ObjectInstance<? extends ObjectDefinition> requestedObject,
            final LevelInstance<? extends LevelDefinition> source, final Node.LocationHandle location) {
        // The transform is borrowed from the physics object pool. It is released only after the
        // world transform and the name are applied, so it stays valid for both calls.
        ExTransform wT = ObjectPool.get(ExTransform.class).get();
        // The position components are copied into the origin, so later edits to spawnPosition do
        // not move an object that is already spawned. The position must be set before placement.
        wT.origin.set(this.spawnPosition);
        // The heading is given in degrees, negated, then converted to radians. For example, 90
        // becomes rotZ(-1.5708), a clockwise turn seen from +Z. rotZ overwrites the whole basis,
        // so stale values from the pooled transform do not leak through.
        wT.basis.rotZ((float) Math.toRadians(-this.spawnHeading));
        requestedObject.setWorldTransform(wT, true);
        // The name is registered only after the transform is set, and specialName is passed
        // exactly as stored.
        source.setNamedObject(this.specialName, requestedObject);
        ObjectPool.get(ExTransform.class).release(wT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addRequiredExternalReferencesToList(
            final List<ExternalReference<? extends ExternalReferenceable>> references) {
        super.addRequiredExternalReferencesToList(references);
        // The spawned object's definition is added after the base references, so it is listed as a
        // requirement of this event.
        references.add(this.object);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The title uses the reference's own string form.
        return String.format(ObjectSpawnEvent.TITLE_SPAWN_EVENT, this.object);
    }
}
