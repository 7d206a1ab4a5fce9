/*
 * Runs a set of spawner threads that place palette entries into the level. The chain has no
 * physics, so it ignores impulses and torque. A chain starts active only if its definition says
 * so. While active, each update refreshes the exported values, which the threads evaluate through
 * their owner, and then advances each thread. Once every non-daemon thread has finished and no
 * dependent objects remain, the chain marks itself for disposal. Export storage is delegated to an
 * internal DefaultValueExporter.
 */
package com.galtetix.probe.game.model.world.objects.chain;

import com.galtetix.probe.content.globals.ScaledChangeColorDefinition;
import com.galtetix.probe.content.globals.functions.CompositeFunction;
import com.galtetix.probe.content.globals.functions.DefaultValueExporter;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.objects.ObjectConstantDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.ObjectPeriodicFunctionDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.chain.SpawnerThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.PlaceableInstance;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.UnitInstance;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.util.IDString;

import java.util.HashSet;

import javax.vecmath.Vector3f;

public class ChainInstance<Def extends ChainDefinition> extends PlaceableInstance<Def> implements ValueExporter
{
	/**
	 * Set only by outside callers; nothing in this class reads it.
	 */
	private UnitInstance<? extends UnitDefinition> gunOwner;
	
	private boolean active;
	
	/**
	 * Scratch color reused while computing colour exports, so updates do not allocate a new one.
	 */
	protected final ExColor4f utilColor = new ExColor4f();
	protected final Vector3f utilVector3f = new Vector3f();
	
	private SpawnerThreadInstance[] spawnerThreads;
	
	/**
	 * Recreated for each new definition. While it is non-empty, the chain will not dispose itself,
	 * even after its threads finish.
	 */
	private HashSet<ObjectInstance<? extends ObjectDefinition>> dependentObjects;
	
	@Override
    public void placeSelfInLevel(LevelInstance<? extends LevelDefinition> level)
    {
        super.placeSelfInLevel(level);
        level.recordChain(this);
    }
	
	@Override
    public void removeSelfFromLevelInternal()
    {
        getLevel().unrecordChain(this);
        super.removeSelfFromLevelInternal();
    }
	
	@Override
    protected void initializeForNewDefinition()
    {
        super.initializeForNewDefinition();
        dependentObjects = new HashSet<ObjectInstance<? extends ObjectDefinition>>();
        // Unless the definition starts it automatically, the chain does nothing until
        // setActive(true) is called.
        active = getDefinition().isStartsAutomatically();
        // Exports are set up before the threads exist, so constants are already available to the
        // threads' functions when they first run.
        initializeExports();
        
        
        SpawnerThreadDefinition[] defs = getDefinition().getSpawnerThreads();
        spawnerThreads = new SpawnerThreadInstance[defs.length];
        for (int i = 0;
        		i < defs.length;
        		i++)
        {
        	// Each thread definition gets its own instance. Its owner is set to this chain, whose
        	// exports its delay and count functions are evaluated against.
        	SpawnerThreadInstance<? extends SpawnerThreadDefinition> s = defs[i].getContentInstance(getGame());
        	s.setOwner(this);
        	spawnerThreads[i] = s;
        }
    }
	
	protected void initializeExports()
    {
        // Clearing first removes exports left over from an earlier definition before the constants
        // and the random constant are written again.
        clearAllExports();
        for(ObjectConstantDefinition d : getDefinition().getConstants())
        {
            d.apply(this);
        }
        
        setExportFloat(ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT, getConstantRandomFloat());
    }
    
    @Override
    protected void disposeForOldDefinition()
    {
        super.disposeForOldDefinition();
        
        clearAllExports();
        
        for(SpawnerThreadInstance i : spawnerThreads)
        {
        	i.setDefinition(null);
        }
    }
	
	@Override
    protected void updateInternal(float delta)
    {
        // The superclass update is not called here, and an inactive chain updates neither its
        // exports nor its threads.
        if(active)
        {
            updateActive(delta);
        }
    }
    
    protected void updateActive(float delta)
    {
        // Exports are refreshed before the threads advance, so thread timing functions read this
        // tick's values.
        updateExports(delta);
        for(SpawnerThreadInstance s : spawnerThreads)
        {
        	s.updateInternal(delta);
        }
        
        // With no threads, or only daemon threads, the first check already passes, so such a chain
        // disposes on its first active update when it has no dependent objects.
        if(finishedAllNonDeamonThreads() && dependentObjects.isEmpty())
        {
        	setDisposeSelfOnNextUpdate(true);
        }
    }
    
    private boolean finishedAllNonDeamonThreads()
    {
    	for(SpawnerThreadInstance<? extends SpawnerThreadDefinition> s : spawnerThreads)
        {
    		//If we just started and this is a deamon thread then we have to
    		//be returning true on the first check!
    		if(!s.isFinished() && !s.getDefinition().isDaemonThread())
    		{
    			return false;
    		}
        }
    	
    	return true;
    }
    
    protected void updateExports(float delta)
    {
        // The fixed order is: time and random constant first, then periodic functions, composite
        // functions and finally colours.
        setExportFloat(ObjectDefinition.EXPORT_NAME_TIME, getLocalTime());
        setExportFloat(ObjectDefinition.EXPORT_NAME_RANDOM_CONSTANTANT, getConstantRandomFloat());
        
        for(ObjectPeriodicFunctionDefinition d : getDefinition().getPeriodics())
        {
            d.apply(this, this);
        }
        for(CompositeFunction d : getDefinition().getFunctionProcessing())
        {
            d.apply(this);
        }
        for(ScaledChangeColorDefinition d : getDefinition().getChangeColors())
        {
            // The permutation is picked from the constant random int; for example, 7 with three
            // permutations selects index 1.
            int i = getConstantRandomInt() % d.getPermutations().length;
            // The colour is interpolated by the export float named by the scale function, then
            // stored under the definition's own name.
            d.getPermutations()[i].getInterpolatedColor(utilColor, getExportFloat(d.getScaleFunctionName()));
            
            setExportColor(d.getName(), utilColor);
        }
    }
    
	@Override
	public void applyMassScaledTorque(Vector3f angVel)
	{
		//does nothing for a chain
	}

	@Override
	public void applyMassScaledCentralLinearImpulse(Vector3f impulse)
	{
		//does nothing for a chain
	}

	@Override
	public void applyMassScaledLinearImpulseRelativeOrigin(Vector3f impulse, Vector3f relativeOrigin)
	{
		//does nothing for a chain
	}

	/**
	 * @return the gunOwner
	 */
	public UnitInstance<? extends UnitDefinition> getGunOwner()
	{
		return gunOwner;
	}

	/**
	 * @param gunOwner the gunOwner to set
	 */
	public void setGunOwner(UnitInstance<? extends UnitDefinition> gunOwner)
	{
		this.gunOwner = gunOwner;
	}

	/**
	 * @return the active
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	public void recordDependentObject(ObjectInstance<? extends ObjectDefinition> obj)
	{
		// Backed by a HashSet, so recording the same object twice keeps a single entry, and one
		// unrecord removes it.
		dependentObjects.add(obj);
	}
	
	public void unrecordDependentObject(ObjectInstance<? extends ObjectDefinition> obj)
	{
		dependentObjects.remove(obj);
	}
	
	/**
	 * Every ValueExporter method below delegates to this exporter; as a field initializer it is
	 * created at construction, before any of them can run.
	 */
	private final DefaultValueExporter valueExporter = new DefaultValueExporter();

	@Override
	public float getExportFloat(IDString name)
	{
		return valueExporter.getExportFloat(name);
	}

	@Override
	public void setExportFloat(IDString name, float value)
	{
		valueExporter.setExportFloat(name, value);
	}

	@Override
	public void clearExportFloats()
	{
		valueExporter.clearExportFloats();
	}

	@Override
	public IDString getExportString(IDString name)
	{
		return valueExporter.getExportString(name);
	}

	@Override
	public void setExportString(IDString name, IDString text)
	{
		valueExporter.setExportString(name, text);
	}

	@Override
	public void clearExportStrings()
	{
		valueExporter.clearExportStrings();
	}

	@Override
	public void getExportColor(IDString name, ExColor4f dest)
	{
		valueExporter.getExportColor(name, dest);
	}

	@Override
	public void setExportColor(IDString name, ExColor4f value)
	{
		valueExporter.setExportColor(name, value);
	}

	@Override
	public void clearExportColors()
	{
		valueExporter.clearExportColors();
	}

	@Override
	public void clearAllExports()
	{
		valueExporter.clearAllExports();
	}

	@Override
	public boolean containsExportFloat(IDString name)
	{
		return valueExporter.containsExportFloat(name);
	}

	@Override
	public boolean containsExportColor(IDString name)
	{
		return valueExporter.containsExportColor(name);
	}

	@Override
	public boolean containsExportString(IDString name)
	{
		return valueExporter.containsExportString(name);
	}
}
