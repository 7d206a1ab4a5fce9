/*
 * Names a serialized object stored in the workspace by a base file name and a registered top-level
 * type, and loads that object only when asked. A reference becomes resolved through setReference
 * or resolveReference, and getReference throws ReferenceNotResolvedException until then.
 * clearReference returns it to the unresolved state. resolveReference reads the file through
 * ExternUtil and, when recursive, walks the loaded object's own references with a map shared
 * across the traversal and keyed by name and type. Equality, ordering and hashing use only the
 * name and type, never the cached object.
 */
package com.galtetix.editor.externalization;

import com.galtetix.editor.annotations.EditorIgnoreField;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.util.FileUtil;
import com.galtetix.util.IDString;
import com.galtetix.util.Workspace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class ExternalReference <RefType extends ExternalReferenceable> implements Comparable<ExternalReference<? extends ExternalReferenceable>>, Serializable, Cloneable 
{
    private static final long serialVersionUID = 2L;
    private static final String EMPTY_REFERENCE_NAME = "(none)";
    
    /**
     * Stored without the type's extension and with Unix separators; getFileName adds the
     * extension. A null name becomes an empty one.
     */
    private final IDString baseFileName;
    /**
     * May be null, in which case getReference returns null and getFileName returns an empty
     * string.
     */
    private Class<? extends RefType> type;
    
    /**
     * True if the reference has already been loaded; false
     * otherwise.
     */
    @EditorIgnoreField
    private boolean referenceIsResolved;
    
    /**
     * Cached version of reference (loaded into memory).
     */
    @EditorIgnoreField
    private RefType reference;
    
    public ExternalReference(String baseFileName, Class<? extends RefType> type, TypeRegistry typeRegistry) throws NullPointerException, TopLevelTypeException
    {
    	if (type != null)
    	{
    		// A null type skips the registry check; any other type must be a registered top-level
    		// type.
    		typeRegistry.verifyRegisteredTopLevelType(type);
    	}
    	
    	if (baseFileName != null)
        {
            // A name such as maps\level1 is stored as maps/level1.
            this.baseFileName = new IDString(FilenameUtils.separatorsToUnix(baseFileName));
        }
        else
        {
            this.baseFileName = new IDString ("");
        }
        this.type = type;
        referenceIsResolved = false;
    }
    
    public ExternalReference(Class<? extends RefType> type, TypeRegistry typeRegistry) throws NullPointerException, TopLevelTypeException
    {
        this("", type, typeRegistry);
    }
    
    public IDString getBaseFileName()
    {
        return baseFileName;
    }
    
    /**
     * Set the referenced RefType instance to the given instance.
     * @param reference New reference.
     * @throws NullPointerException If reference == null, and baseFileName is not empty,
     * or if the reference type is null and reference is not.
     * @throws IllegalArgumentException If the class of the given reference is not
     * exactly the reference type.
     */
    @SuppressWarnings	("unchecked")
    public void setReference(RefType reference) throws NullPointerException, ClassCastException 
    {
        // Rejects a null object for a non-empty name, and any object when the type is null; a null
        // object with an empty name is allowed.
        if ( (reference == null && !baseFileName.isEmpty()) || type == null && reference != null )
        {
            throw new NullPointerException();
        }
        if (reference == null)
        {
            this.reference = null;
        }
        else 
        {
        	// The class must match exactly, so an instance of a subclass is rejected with
        	// IllegalArgumentException.
        	if (!reference.getClass().equals(this.getReferenceType()))
        	{
        		throw new IllegalArgumentException();
        	}
            this.reference = (RefType) type.cast(reference);
        }
        referenceIsResolved = true;
        
        if (this.reference != null)
        {
            // Stamps the object with this name, which its default toString then shows.
            this.reference.setExternalName(baseFileName);
        }
    }
    
    public void clearReference()
    {
        reference = null;
        referenceIsResolved = false;
    }
    
    public RefType getReference() throws ReferenceNotResolvedException 
    {
        if (!referenceIsResolved)
        {
            throw new ReferenceNotResolvedException(this);
        }
        // An empty name or a null type reads as null even if setReference cached an object.
        if (baseFileName == null || baseFileName.isEmpty() || type == null)
        {
        	return null;
        }
        return reference;
    }
    
    public Class<? extends RefType> getReferenceType()
    {
    	return type;
    }
    
    /**
     * Whether or not the reference has been loaded
     * into memory.
     * @return
     */
    public boolean isReferenceIsResolved() {
        return referenceIsResolved;
    }
    @Override
    public boolean equals(Object other)
    {
    	if (other == null)
    	{
    		return false;
    	}
    	if(!(other instanceof ExternalReference))
    	{
    		return false;
    	}
    	ExternalReference r = (ExternalReference)other;
    	// Two references are equal when their names match and their types are both null or equal;
    	// resolution state is ignored.
    	if (baseFileName.equals(r.baseFileName))
    	{
    		if (this.getReferenceType() == null)
    		{
    			if (r.getReferenceType() == null)
    			{
    				return true;
    			}
    			return false;
    		}
    		return this.getReferenceType().equals(r.getReferenceType());
    	}
    	return false;
    }

    @Override
	public int compareTo(ExternalReference<? extends ExternalReferenceable> other) 
    {
		int i = this.baseFileName.compareTo(other.baseFileName);
		if (i != 0)
		{
			return i;
		}
		else
		{
			// Ties on name are broken by type: a null type sorts first; otherwise canonical class
			// names are compared, so types a.B and a.C give a negative result.
			if (this.getReferenceType() == null)
			{
				if (other.getReferenceType() == null)
				{
					return 0;
				}
				return -1;
			}
			else if (other.getReferenceType() == null)
			{
				return 1;
			}
			else
			{
				return this.getReferenceType().getCanonicalName().compareTo(other.getReferenceType().getCanonicalName());
			}
		}
	}
    
    @Override
    public String toString()
    {
        return !baseFileName.isEmpty() ? baseFileName.toString() : EMPTY_REFERENCE_NAME;
    }
    
    @Override
    public int hashCode()
    {
    	if (this.getReferenceType() != null)
    	{
    		return this.baseFileName.toString().hashCode() ^ this.getReferenceType().hashCode();
    	}
    	return this.baseFileName.toString().hashCode();
    }

	@SuppressWarnings("unchecked")
	@Override
	public ExternalReference<RefType> clone() throws CloneNotSupportedException 
	{
		return (ExternalReference<RefType>)super.clone();
	}

	public String getFileName(TypeRegistry typeRegistry) throws TopLevelTypeException
	{
		if (this.getReferenceType() == null)
		{
			return "";
		}
		// The registry supplies the extension for the type, and FileUtil applies it to the base
		// name to form the path that is read.
		String ext = typeRegistry.getFileExtensionForTopLevelType(getReferenceType());
		return FileUtil.applyFileExtension(ext, this.getBaseFileName().toString());
	}
	
	public HashMap<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> resolveReference(Workspace workspace, TypeRegistry typeRegistry, boolean recursive) throws ReferenceResolutionException
	{
		HashMap<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> resolvedReferences = 
				new HashMap<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable>();
		// Starts an empty map for this traversal; the returned map holds each visited reference
		// with its loaded object.
		resolveReference(workspace, typeRegistry, resolvedReferences, recursive);
		return resolvedReferences;
	}
	
	@SuppressWarnings	({ "unchecked", "rawtypes" })
	public void resolveReference(Workspace workspace, TypeRegistry typeRegistry, 
			Map<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> alreadyResolvedReferences,
			boolean recursive) throws ReferenceResolutionException
	{
		// Taken before anything is added, so recursion happens only the first time a name and type
		// is seen in this traversal; this stops cycles such as A referencing B referencing A.
		boolean firstVisit = !alreadyResolvedReferences.containsKey(this);
		if (!this.isReferenceIsResolved())
		{
			// An empty name or a missing type resolves to null without touching the disk.
			if (this.getBaseFileName() == null || this.getBaseFileName().isEmpty() || this.getReferenceType() == null)
			{
				this.reference = null;
				this.referenceIsResolved = true;
			}
			else
			{
				// An equal reference was already handled in this traversal, so its object is
				// reused. A null entry, recorded for a failed load, leaves this reference
				// unresolved.
				if (alreadyResolvedReferences.containsKey(this))
				{
					ExternalReferenceable alreadyResolvedReference = alreadyResolvedReferences.get(this);
					if (alreadyResolvedReference != null)
					{
						this.setReference((RefType)alreadyResolvedReference);
					}
				}
				else
				{
					try 
					{
						this.setReference( (RefType) ExternUtil.readInstanceToFile(
								this.getFileName(typeRegistry), workspace.getWorkspaceDirectory(), typeRegistry));
						// Recorded before any recursion, so later references to the same file
						// reuse this object.
						alreadyResolvedReferences.put(this, this.reference);
					} 
					catch (Exception e)
					{
						// Any failure in finding the extension, reading the file or setting the
						// reference is wrapped, with this reference named as the dependency.
						throw new ReferenceResolutionException(this, e);
					}
				}
			}
		}
		if (recursive && firstVisit && this.reference != null && this.isReferenceIsResolved())
		{
			// Put again because a reference resolved before this call skipped the loading branch
			// and would otherwise be missing from the map.
			alreadyResolvedReferences.put(this, this.reference);
			((ExternalReferenceable)this.reference).resolveDependentReferences(workspace, typeRegistry, alreadyResolvedReferences, true);
		}
	}
}
