/*
 * A palette entry is one spawnable choice in a chain. It names an object type, a creation effect
 * and a location, plus settings applied right after the object is placed. `postPlacementCallback`
 * binds the new instance to its source chain and requests the creation effect. It then runs value
 * transfers and adds motion behaviors and, for units, gun parameters. Next it moves and turns the
 * instance by the heading and offset parameters, and sets the shooter and allegiance. It ends by
 * running the on-spawn functions on the chain.
 */
package com.galtetix.probe.content.world.objects.chain;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.globals.functions.ValueTransferDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehavior;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.game.model.world.Node;
import com.galtetix.probe.game.model.world.PlacementRequest;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.objects.AllegianceObject;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.util.IDString;

import java.util.List;

import javax.vecmath.Vector3f;

public class ChainPaletteEntry extends ContentDefinition
        implements PlacementRequest<ObjectDefinition, ObjectInstance<? extends ObjectDefinition>, ChainInstance<? extends ChainDefinition>> {
    private static final long serialVersionUID = 1L;

    /**
     * Scratch objects shared by every palette entry. They are overwritten on each callback, so
     * their contents only hold meaning during a single call.
     */
    private static final Vector3f utilVector1 = new Vector3f();
    private static final Vector3f utilVector2 = new Vector3f();
    private static final Vector3f utilVector3 = new Vector3f();
    private static final ExTransform utilTransform = new ExTransform();
    private static final ExColor4f utilColor = new ExColor4f();
    
    @EditorFieldName("object type") @EditorExternalReferenceType(ObjectDefinition.class) private ExternalReference<ObjectDefinition> object;
    @EditorFieldName("creation effect") @EditorExternalReferenceType(FxSequenceDefinition.class) private ExternalReference<FxSequenceDefinition> creationEffect;
    
    @EditorFieldName("location name") private IDString locationName;
    @EditorFieldName("use all matching locations") private boolean useAllMatchingLocations;
    
    @EditorFieldName("apply offset heading") private boolean useOffsetHeading;
    /**
     * These parameters are evaluated against the spawned instance. With an `OBJECT_CHAIN` source
     * they depend on the chain being set on the instance first.
     */
    @EditorFieldName("offset heading") private ChainFloatParameter offsetHeading;
    
    @EditorFieldName("local x offset") private ChainFloatParameter xPos;
	@EditorFieldName("local y offset") private ChainFloatParameter yPos;
	@EditorFieldName("local z offset") private ChainFloatParameter zPos;
    
	@EditorFieldName("apply object heading") private boolean useObjectHeading;
	@EditorFieldName("object heading") private ChainFloatParameter objectHeading;
	
	@EditorFieldName("set unit/proj allegience") private boolean setAllegiance;
	@EditorFieldName("allegiance") private UnitDefinition.UNIT_ALLEGIANCES allegiance;
	
	@EditorFieldName("value transfers") private ValueTransferDefinition[] valueTransfers;
    @EditorFieldName("additional motion behaviors") @EditorExternalReferenceType(MotionBehavior.class) private ExternalReference<MotionBehavior>[] additionalBehavior;
    @EditorFieldName("additional gun parameters (units only)") @EditorExternalReferenceType(GunParametersDefinition.class) private ExternalReference<GunParametersDefinition>[] additionalGunParameters;
    @EditorFieldName("on-spawn update functions") private CompositeFunction[] onSpawnFunctions;
    
    @Override
    public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
    	super.addRequiredExternalReferencesToList(references);
    	for (ExternalReference e : additionalBehavior) {
    		references.add(e);
    	}
    	
    	for (ExternalReference e : additionalGunParameters) {
    		references.add(e);
    	}
    	
    	references.add(creationEffect);
    	references.add(object);
    }
    
	@Override
	public ObjectDefinition getPlacementDefinition() {
		return object.getReference();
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
	public void postPlacementCallback(ObjectInstance<? extends ObjectDefinition> instance, ChainInstance<? extends ChainDefinition> source, Node.LocationHandle location) {
	    // This must come first, because the float parameters evaluated below reach chain exports
	    // through `instance.getChain()`.
	    instance.setChain(source);
        instance.handlePlacementRequest(new FreeFloatingFxPlacementRequest<>(creationEffect, false, IDString.EMPTY_ID_STRING, true), this);
        
        for(ValueTransferDefinition v : valueTransfers) {
            // `utilColor` is passed in as a shared scratch color for each transfer.
            v.apply(instance, source, utilColor);
        }
        
        for(ExternalReference<MotionBehavior> m : additionalBehavior) {
            instance.addMotionBehavior(m.getReference().getMotion());
        }
        
        // Gun parameters are only added to units; other instance types skip them.
        if(instance instanceof UnitInstance) {
			UnitInstance unit = (UnitInstance) instance;
	        for (ExternalReference<GunParametersDefinition> g : this.additionalGunParameters) {
	        	unit.addGun(g);
	        }
        }

        // With the offset heading on, `rotZ` overwrites the basis with a pure rotation about Z.
        // The local offsets are then measured along that rotated frame instead of the instance's
        // current axes.
        instance.getWorldTransform(utilTransform);
		if(useOffsetHeading) {
			utilTransform.basis.rotZ(offsetHeading.get(instance));
		}
		
        // The basis columns are the local x, y and z axes. Scaling each one by its offset and
        // adding it to the origin moves the instance in its own frame. For example, an x offset of
        // 2 with heading 0 adds (2, 0, 0).
        utilTransform.basis.getColumn(0, utilVector1);
        utilTransform.basis.getColumn(1, utilVector2);
        utilTransform.basis.getColumn(2, utilVector3);
        
        utilVector1.scale(xPos.get(instance));
        utilVector2.scale(yPos.get(instance));
        utilVector3.scale(zPos.get(instance));
        
        utilTransform.origin.add(utilVector1);
        utilTransform.origin.add(utilVector2);
        utilTransform.origin.add(utilVector3);
        
		// The object heading again replaces the whole basis. It therefore sets the final
		// orientation on its own and does not affect the offset that was already applied.
		if(useObjectHeading) {
			utilTransform.basis.rotZ(objectHeading.get(instance));
		}
        
        instance.setWorldTransform(utilTransform, true);
    	
    	// A projectile inherits the chain's gun owner as its shooter only when the chain has one.
    	if(instance instanceof ProjectileInstance && source.getGunOwner() != null) {
    		((ProjectileInstance)instance).setShooter(source.getGunOwner());
    	}

        if(setAllegiance && instance instanceof AllegianceObject) {
            ((AllegianceObject)instance).setAllegiance(allegiance);
        }
        
        // On-spawn functions run on the chain, not on the instance, once for each spawned object.
        for(CompositeFunction c : onSpawnFunctions) {
            c.apply(source);
        }
	}

}
