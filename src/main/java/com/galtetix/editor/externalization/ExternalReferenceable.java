/*
 * Base class for objects saved to their own files and named by an ExternalReference. A subclass
 * lists the references it holds. resolveDependentReferences resolves each of those references
 * through a shared map and collects every failure before throwing once. After InternalizationTask
 * has resolved everything, it calls internalizationPostProcessing on each loaded object.
 */
package com.galtetix.editor.externalization;

import com.galtetix.editor.annotations.EditorIgnoreField;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.util.IDString;
import com.galtetix.util.Workspace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ExternalReferenceable implements Serializable 
{

	private static final long serialVersionUID = 1L;
	
	/**
     * The name this object was loaded under,
     * if it was loaded through an external reference.
     */
    @EditorIgnoreField
    private IDString externalName;   
    
    
    /**
     * Shows the name the object was loaded under, or Object's default text when no name was set.
     */
    public String toString()
    {
        return externalName == null ? super.toString() : externalName.toString();
    }

    protected void setExternalName(IDString name) 
    {
        this.externalName = name;
    }
    public IDString getExternalName() 
    {
        return externalName;
    }
    
    public abstract void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> set);
    public final List<ExternalReference<? extends ExternalReferenceable>> getExternalReferences() 
    {
    	// The list is built with a plain wildcard type and viewed through List<?> as the declared
    	// type. The subclass fills it and may add nulls, which resolution skips.
    	List<ExternalReference<?>> s = new LinkedList<ExternalReference<?>>();
    	@SuppressWarnings("unchecked")
		List<ExternalReference<? extends ExternalReferenceable>> set = (List<ExternalReference<? extends ExternalReferenceable>>)(List<?>)s;
    	addRequiredExternalReferencesToList(set);
        return set;
    }
    
    public HashMap<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> resolveDependentReferences(Workspace workspace, TypeRegistry typeRegistry, boolean recursive) throws ReferenceResolutionException
	{
		HashMap<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> alreadyResolvedReferences = 
				new HashMap<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable>();
		resolveDependentReferences(workspace, typeRegistry, alreadyResolvedReferences, recursive);
		return alreadyResolvedReferences;
	}
    
    public void resolveDependentReferences(Workspace workspace, TypeRegistry typeRegistry, 
			Map<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> alreadyResolvedReferences,
			boolean recursive) throws ReferenceResolutionException
	{
    	ReferenceResolutionException ex = null;
		List<ExternalReference<? extends ExternalReferenceable>> refs = this.getExternalReferences();
		for (ExternalReference<? extends ExternalReferenceable> ref : refs)
		{
			if (ref == null)
			{
				continue;
			}
			try
			{
				ref.resolveReference(workspace, typeRegistry, alreadyResolvedReferences, recursive);
			}
			catch (ReferenceResolutionException e)
			{
				// Later failures are attached to the first, so the loop carries on past a bad
				// reference and one exception reports them all.
				if (ex == null)
				{
					ex = e;
				}
				else
				{
					ex.addAdditionalError(e);
				}
				// A null entry marks this reference as failed, so equal references met later stay
				// unresolved instead of reading the file again.
				alreadyResolvedReferences.put(ref, null);
			}
		}
		if (ex != null)
		{
			// The wrapper names this object as the one that couldn't load; its message embeds the
			// first error's text, which lists the attached errors.
			throw new ReferenceResolutionException(this, ex);
		}
	}
    
    public void internalizationPostProcessing(InternalizationTask internalizationTask)
    {
    	
    }
}
