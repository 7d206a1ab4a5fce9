/*
 * Models a unit in a level. It carries an allegiance, a list of gun parameter instances, a
 * per-tick search for the nearest hostile unit, and a second, mass-zero sphere body used to detect
 * projectiles grazing past. Each new definition sets the allegiance, builds the guns and rebuilds
 * that sphere. Placing the unit records it with the level and adds the sphere to the physics
 * world. Every update moves the sphere to the unit's cached transform and counts down the graze
 * timer. projectileGraze records the closest graze and restarts that timer, and updateExports
 * publishes the graze state as floats.
 */
package com.galtetix.probe.game.model.world.objects;

import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.objects.weapons.BulletGrazeFxPlacementRequest;
import com.galtetix.probe.game.model.world.objects.weapons.GunParametersInstance;
import com.galtetix.probe.game.model.world.objects.weapons.ProjectileInstance;
import com.galtetix.probe.game.model.world.physics.CollisionEvent;
import com.galtetix.probe.game.model.world.physics.GameObjectRigidBody;
import com.galtetix.probe.util.MiscUtil;

import java.util.ArrayList;

import javax.vecmath.Vector3f;

public class UnitInstance<Def extends UnitDefinition> extends ObjectInstance<Def> implements
        AllegianceObject
{
    /**
     * When set, shields are switched off through setBulletHellModeEnabled; exported as 1 when on
     * and -1 when off.
     */
    private boolean bulletHellModeEnabled;
	/**
	 * Squared distance of the closest graze since the graze timer last ran out; 0 means no graze
	 * is recorded.
	 */
	private float lastGrazeDistance;
	/**
	 * Seconds left before the graze state resets; it counts down in updateBulletHell.
	 */
	private float grazeDissipation;
	
	/**
	 * Sphere sized by the definition's bullet-hell radius; its user pointer is this unit, and it
	 * is moved to the unit's cached world transform on every update.
	 */
	private GameObjectRigidBody bulletHellBody;
	
	//-----------------------------------------------------------------------------
	//ALLEGIANCE
	//-----------------------------------------------------------------------------
    private UnitDefinition.UNIT_ALLEGIANCES allegiance;
    
	//-----------------------------------------------------------------------------
	//HOSTILE
	//-----------------------------------------------------------------------------
    private UnitInstance<? extends UnitDefinition> nearestHostileUnit;
    /**
     * Holds a squared distance from getEuclideanDistanceSquared, not a real distance; it stays
     * Float.MAX_VALUE when no hostile unit was found.
     */
    private float distanceToNearestHostileUnit;
    
	//-----------------------------------------------------------------------------
	//GUN
	//-----------------------------------------------------------------------------
	private final ArrayList<GunParametersInstance<? extends GunParametersDefinition>> gunParameters;
    
    public UnitInstance()
    {
        // The list is final: it is refilled for each new definition and emptied when the old one
        // is disposed.
        gunParameters = new ArrayList<GunParametersInstance<? extends GunParametersDefinition>>();
    }
    
    @Override
    protected void initializeForNewDefinition()
    {
        super.initializeForNewDefinition();
        
        // A unit may have no physics instance; when it has one, an angular factor of 0 keeps
        // physics from rotating it.
        if(getPhysicsInstance() != null)
        {
        	getPhysicsInstance().setAngularFactor(0.0f);
        }
        
        // The allegiance is copied from the definition each time a definition is applied, so a
        // value given to setAllegiance lasts only until the next definition.
        setAllegiance(getDefinition().getAllegiance());
        
        initGunParameters();
        // A new sphere body is created each time a definition is applied, replacing the previous
        // one in the field.
        initBulletHell();
    }
    
    protected void initGunParameters()
    {
        ExternalReference[] gunParamDefs =
        	getDefinition().getGunParameters();
        // An empty reference array leaves the unit with no guns; unlike addGun, this loop does not
        // skip duplicate definitions.
        if(gunParamDefs.length > 0)
        {
            for(int i = 0;
                    i < gunParamDefs.length;
                    i++)
            {
                // Each reference must resolve to a GunParametersDefinition, or the cast throws
                // ClassCastException.
                GunParametersInstance<? extends GunParametersDefinition> g =
                	((GunParametersDefinition)
                			(gunParamDefs[i]).getReference()).getContentInstance(getGame());
                
				// The owner is set before the placement request, so the gun already knows its unit
				// when it is placed.
				g.setOwner(this);
				handlePlacementRequest(g, this);
				getGunParameters().add(g);
            }
        }
    }
    
    protected void initBulletHell()
    {
    	bulletHellModeEnabled = false;
    	
    	lastGrazeDistance = 0.0f;
    	grazeDissipation = 0.0f;
    	
    	SphereShape bulletHellSphere = new SphereShape(getDefinition().getBulletHellCollisionRadius());
    	// With mass 0 the computed inertia stays zero, and Bullet treats a zero-mass body as
    	// static.
    	Vector3f localInertia = new Vector3f(0.0f, 0.0f, 0.0f);
    	bulletHellSphere.calculateLocalInertia(0.0f, localInertia);
    	DefaultMotionState motionState = new DefaultMotionState();
    	bulletHellBody = new GameObjectRigidBody(0.0f, motionState, bulletHellSphere, localInertia);
    	bulletHellBody.setActivationState(4);
    	bulletHellBody.setCollisionFlags(12);
    	bulletHellBody.setUserPointer(this);
    }
    
	@Override
    protected void disposeForOldDefinition()
    {
        super.disposeForOldDefinition();
        
        // Each gun's definition is cleared before the list is emptied, so initGunParameters always
        // starts from an empty list.
        for (GunParametersInstance i : gunParameters)
        {
            i.setDefinition(null);
        }
        
        getGunParameters().clear();
    }
    
    @Override
    protected void updateInternal(float delta)
    {
        super.updateInternal(delta);
        updateBulletHell(delta);
    }
    
    /**
     * @see com.galtetix.probe.game.model.world.PlaceableInstance#updateAlive(float)
     */
    @Override
    protected void updateAlive(float delta)
    {
    	// The hostile search runs before the superclass update and the gun updates, so anything
    	// that reads the nearest hostile during those calls sees this tick's result.
    	updateHostileUnits(delta);
        super.updateAlive(delta);
        updateGunParameters(delta);
    }
    
    private void updateGunParameters(float delta)
    {
		for (GunParametersInstance p : getGunParameters())
		{
			// Null entries in the gun list are skipped rather than updated.
			if(p != null)
			{
				p.update(delta);
			}
		}
    }
    
    /**
     * Linear scan over every unit the level records, comparing squared distances, which order the
     * same as real ones. For example, hostiles at squared distances 25 and 9 leave the unit at 9
     * (real distance 3) as nearest.
     */
    protected void updateHostileUnits(float delta)
    {
    	nearestHostileUnit = null;
    	distanceToNearestHostileUnit = Float.MAX_VALUE;
    	
        for(UnitInstance<? extends UnitDefinition> unit : getLevel().getUnits())
        {
            // A unit counts only if it sits in this unit's level and the level reports the two
            // allegiances as hostile.
            if(unit.getLevel() == getLevel() && getLevel().isHostile(allegiance, unit.getAllegiance()))
            {
                float d = getEuclideanDistanceSquared(unit);
                if(d < distanceToNearestHostileUnit)
                {
                    distanceToNearestHostileUnit = d;
                    nearestHostileUnit = unit;
                }
            }
        }
    }
    
    @Override
    protected void updateExports(float delta)
    {
        super.updateExports(delta);
        setExportFloat(UnitDefinition.EXPORT_NAME_GRAZE_DISSIPATION, MiscUtil.friendlyFraction(grazeDissipation, getDefinition().getGrazeDissipationTime()));
        // The square root turns the stored squared distance back into a plain distance, in the
        // same units as the bullet-hell radius it is measured against.
        setExportFloat(UnitDefinition.EXPORT_NAME_GRAZE_DISTANCE, 1.0f - MiscUtil.friendlyFraction((float) Math.sqrt(lastGrazeDistance), getDefinition().getBulletHellCollisionRadius()));
        setExportFloat(UnitDefinition.EXPORT_NAME_BULLETHELL_ENABLED, bulletHellModeEnabled ? 1.0f : -1.0f);
    }
    
    protected void updateBulletHell(float delta)
    {
    	// Example: with 0.5 s left and delta 0.2, the timer drops to 0.3. Once it reaches 0 or
    	// below, it is clamped to 0 and the graze distance is cleared, so the next graze starts a
    	// new minimum.
    	if(grazeDissipation > 0.0f)
    	{
    		grazeDissipation -= delta;
    		if(grazeDissipation <= 0.0f)
    		{
    			grazeDissipation = 0.0f;
    			lastGrazeDistance = 0.0f;
    		}
    	}

    	bulletHellBody.setWorldTransform(cachedWorldTransform);
    }
    
	@Override
    public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level)
    {
        super.placeSelfInLevel(level);
        level.recordUnit(this);
        // The sphere joins the unit collision group with the projectile group as its mask, so only
        // pairs with projectiles are tested against it.
        level.getPhysicsWorld().addCollisionObject(
        		bulletHellBody,
                UnitDefinition.UNIT_COLLISION_GROUP,
                ProjectileDefinition.PROJECTILE_COLLISION_GROUP);
    }

    @Override
    public void removeSelfFromLevelInternal()
    {
		// The unit is unrecorded and its sphere removed before the superclass call, while getLevel
		// still returns this level.
		getLevel().unrecordUnit(this);
		getLevel().getPhysicsWorld().removeRigidBody(bulletHellBody);
        super.removeSelfFromLevelInternal();
    }
    
    /**
     * @see com.galtetix.probe.game.model.world.objects.ObjectInstance#processCollisionEvent(com.galtetix.probe.game.model.world.physics.CollisionEvent)
     */
    @Override
    protected void processCollisionEvent(CollisionEvent event)
    {
    }
    
    /**
     * @param gunReference - {@link ExternalReference} to the {@link GunParametersDefinition}
     * 		to add to this {@link UnitInstance}
     * @return true if the gun was added; false if the gun already exists to this
     * 		{@link UnitInstance}.
     */
    public boolean addGun(ExternalReference<GunParametersDefinition> gunReference)
    {
        // Duplicates are found by definition identity, so each gun definition can be added to a
        // unit only once.
        for (GunParametersInstance<?> i : gunParameters)
        {
            if(i.getDefinition() == gunReference.getReference())
            {
                return false;
            }
        }
        
        GunParametersInstance<? extends GunParametersDefinition> g =
        	((GunParametersDefinition)
        			(gunReference).getReference()).getContentInstance(getGame());
        
		g.setOwner(this);
		handlePlacementRequest(g, this);
		getGunParameters().add(g);
		return true;
    }

	public boolean isBulletHellModeEnabled()
	{
		return bulletHellModeEnabled;
	}

	public void setBulletHellModeEnabled(boolean bulletHellModeEnabled)
	{
		this.bulletHellModeEnabled = bulletHellModeEnabled;
		// Shields are always set to the opposite of bullet-hell mode.
		setShieldsEnabled(!bulletHellModeEnabled);
	}

	/**
	 * @return the bulletHellBody
	 */
	public GameObjectRigidBody getBulletHellBody()
	{
		return bulletHellBody;
	}

	public void projectileGraze(ProjectileInstance<? extends ProjectileDefinition> projectile)
	{
		float d = getEuclideanDistanceSquared(projectile);
		// A stored 0 counts as no graze, so the first graze is always taken. After that only
		// closer ones replace it: with 4 stored, a graze at 9 leaves 4, while one at 1 stores 1.
		if(lastGrazeDistance == 0.0f || lastGrazeDistance > d)
		{
			//the distance is kept per unit, not per projectile
			lastGrazeDistance = d;
		}
		
		// The graze effect is placed relative to the projectile, not the unit.
		handlePlacementRequest(
				new BulletGrazeFxPlacementRequest(getDefinition().getGrazeEffect()),
				projectile);
		
		// Each graze restarts the full dissipation time, so steady grazing keeps the graze state
		// from resetting.
		grazeDissipation = getDefinition().getGrazeDissipationTime();
	}
	
    /**
     * @see com.galtetix.probe.game.model.world.objects.AllegianceObject#getTargetHostileUnit()
     */
    @Override
    public UnitInstance<? extends UnitDefinition> getTargetHostileUnit()
    {
        return nearestHostileUnit;
    }

    /**
     * @see com.galtetix.probe.game.model.world.objects.AllegianceObject#getDistanceToTargetHostileUnit()
     */
    @Override
    public float getDistanceToTargetHostileUnit()
    {
        // Same squared value as getDistanceToNearestHostileUnit.
        return distanceToNearestHostileUnit;
    }

    /**
     * @return the nearestHostileUnit
     */
    @Override
    public UnitInstance<? extends UnitDefinition> getNearestHostileUnit()
    {
        return nearestHostileUnit;
    }

	/**
	 * @return the distanceToNearestHostileUnit
	 */
	@Override
	public float getDistanceToNearestHostileUnit()
	{
		return distanceToNearestHostileUnit;
	}

    /**
     * @return the allegiance
     */
    @Override
    public UnitDefinition.UNIT_ALLEGIANCES getAllegiance()
    {
        return allegiance;
    }
    
    /**
     * @param allegiance the allegiance to set
     */
    @Override
    public void setAllegiance(UnitDefinition.UNIT_ALLEGIANCES allegiance)
    {
        this.allegiance = allegiance;
    }
    
    /**
	 * @return the gunParameters
	 */
	public ArrayList<GunParametersInstance<? extends GunParametersDefinition>> getGunParameters()
	{
	    // Returns the live list, so callers that add to it change this unit's guns directly.
	    return gunParameters;
	}
}
