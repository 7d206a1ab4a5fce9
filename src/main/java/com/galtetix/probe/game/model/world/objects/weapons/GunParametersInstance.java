/*
 * Groups the guns that one definition attaches to a unit and drives them as a single trigger. The
 * guns are created through this object's own placement request, one per matching attachment
 * location, and are recorded in the callback. Each frame, an always-on flag and any trigger
 * behaviors decide whether the trigger is pulled or released, and that decision is relayed to
 * every gun and to an optional chain. The chain is placed lazily on the first pull.
 */
package com.galtetix.probe.game.model.world.objects.weapons;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.world.PlaceableDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TriggerBehaviorDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.probe.game.model.world.objects.weapons.triggers.TriggerBehavior;
import com.galtetix.util.IDString;
import com.galtetix.util.ModifiableWorkingList;

import java.util.ArrayList;

public class GunParametersInstance<Def extends GunParametersDefinition> extends ContentInstance<Def>
        implements Trigger, PlacementRequest<GunDefinition, GunInstance<? extends GunDefinition>, UnitInstance<? extends UnitDefinition>> {

    private UnitInstance<? extends UnitDefinition> owner;
    private final ArrayList<GunInstance<? extends GunDefinition>> guns;

    private ChainInstance<? extends ChainDefinition> chain;

    private final ModifiableWorkingList<TriggerBehavior<? extends TriggerBehaviorDefinition>> triggerBehaviors;

    /**
     * Reset to 0 at the start of every update, then passed through each trigger behavior in turn;
     * a positive result means pull.
     */
    private float triggerState;

    public GunParametersInstance() {
        super();
        guns = new ArrayList<>();

        triggerBehaviors = new ModifiableWorkingList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initializeForNewDefinition() {
        super.initializeForNewDefinition();

        for (ExternalReference<TriggerBehaviorDefinition> d : getDefinition()
                .getTriggerBehaviors()) {
            // Entries whose reference resolves to null are skipped, so they add no behavior.
            if (d.getReference() != null) {
                addTriggerBehavior(d.getReference());
            }
        }
    }

    @Override
    protected void disposeForOldDefinition() {
        super.disposeForOldDefinition();

        // Each gun is detached from its parent, removed from its level if it is in one, and has
        // its definition cleared; then the list is emptied.
        for (GunInstance<?> i : guns) {
            i.setParent(null);
            if (i.getLevel() != null) {
                i.removeSelfFromLevel();
            }
            i.setDefinition(null);
        }
        guns.clear();

        triggerBehaviors.refreshWorkingList();
        for (TriggerBehavior<?> i : triggerBehaviors) {
            i.setDefinition(null);
        }
        triggerBehaviors.clear();

        // A chain that is not in a level has its definition cleared, while one still in a level is
        // only detached from its parent. The field itself is left set here and is cleared by
        // updateInternal once the chain's definition is null.
        if (chain != null && chain.getLevel() == null) {
            chain.setDefinition(null);
        } else if (chain != null) {
            chain.setParent(null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateInternal(float delta) {
        triggerState = 0;

        // If trigger behaviors exist, their result below still decides, so a behavior state of 0
        // or less releases in the same frame that always-on pulled.
        if (getDefinition().isAlwaysOn()) {
            pullTrigger();
        }

        if (triggerBehaviors.trueSize() > 0) {
            triggerBehaviors.refreshWorkingList();
            for (TriggerBehavior<?> b : triggerBehaviors) {
                b.update(delta);
                // Each behavior receives the state produced by the previous one, starting from 0,
                // so the last behavior's output is the one that counts.
                triggerState = b.getDesiredTriggerState(triggerState);
            }

            if (triggerState > 0) {
                pullTrigger();
            } else {
                releaseTrigger();
            }
        }

        // Drops the chain reference once the chain has lost its definition, so the next pull
        // places a new chain.
        if (chain != null && chain.getDefinition() == null) {
            chain = null;
        }
    }

    public TriggerBehavior<? extends TriggerBehaviorDefinition> addTriggerBehavior(
            TriggerBehaviorDefinition reference) {
        if (reference == null) {
            return null;
        }

        // The instance comes from the definition for this game, and a null result is returned
        // without adding anything.
        TriggerBehavior<? extends TriggerBehaviorDefinition> m = (TriggerBehavior<? extends TriggerBehaviorDefinition>) reference.getContentInstance(getGame());

        if (m != null) {
            triggerBehaviors.add(m);
            m.setOwnerPointers(this);
        }

        return m;
    }

    public void removeTriggerBehavior(
            TriggerBehavior<? extends TriggerBehaviorDefinition> behavior) {
        if (behavior != null) {
            triggerBehaviors.remove(behavior);
            behavior.setOwnerPointers(null);
        }
    }

    public ArrayList<GunInstance<? extends GunDefinition>> getGuns() {
        return guns;
    }

    public UnitInstance<? extends UnitDefinition> getOwner() {
        return owner;
    }

    public void setOwner(UnitInstance<? extends UnitDefinition> owner) {
        this.owner = owner;
    }

    @Override
    public void pullTrigger() {
        // Releasing first resets every gun's trigger and deactivates the chain before the new pull
        // is applied.
        if (getDefinition().isReleaseTriggerBeforePulling()) {
            releaseTrigger();
        }

        // The chain is placed at most once while the field is null. The anonymous request targets
        // a single attachment location, and its callback stores the chain and gives it the unit as
        // its gun owner.
        if (getDefinition().isUsesChain() && chain == null) {
            owner.handlePlacementRequest(
                    new PlacementRequest() {

                        @Override
                        public PlaceableDefinition getPlacementDefinition() {
                            return (PlaceableDefinition) getDefinition().getChain().getReference();
                        }

                        @Override
                        public boolean isUseAllMatchingLocations() {
                            return false;
                        }

                        @Override
                        public IDString getLocationName() {
                            return getDefinition().getAttachmentLocation();
                        }

                        @Override
                        public void postPlacementCallback(
                                PlaceableInstance instance, Object source,
                                Node.LocationHandle location) {
                            chain = (ChainInstance<? extends ChainDefinition>) instance;
                            chain.setGunOwner(owner);
                        }
                    }, this);
        }

        for (GunInstance<? extends GunDefinition> i : guns) {
            i.pullTrigger();
        }

        // Only activates a chain that has already been stored by the placement callback.
        if (chain != null) {
            chain.setActive(true);
        }
    }

    @Override
    public void releaseTrigger() {
        for (GunInstance<? extends GunDefinition> i : guns) {
            i.releaseTrigger();
        }

        if (chain != null) {
            chain.setActive(false);
        }
    }

    @Override
    public GunDefinition getPlacementDefinition() {
        return getDefinition().getGun().getReference();
    }

    @Override
    public boolean isUseAllMatchingLocations() {
        // A gun is placed at every location that matches the attachment location name.
        return true;
    }

    @Override
    public IDString getLocationName() {
        return getDefinition().getAttachmentLocation();
    }

    @Override
    public void postPlacementCallback(GunInstance<? extends GunDefinition> instance,
            UnitInstance<? extends UnitDefinition> source, Node.LocationHandle location) {
        // Records the gun, gives it a back-pointer to these parameters so it can find the shooter
        // when it aims projectiles, and parents it to the unit at the matched location's node.
        guns.add(instance);
        instance.setGunParameters(this);
        source.addChild(instance, location.getNode());
    }
}
