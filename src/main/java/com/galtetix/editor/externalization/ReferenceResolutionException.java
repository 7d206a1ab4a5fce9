/*
 * Describes a failed load, naming the object that couldn't load, the reference that couldn't be
 * resolved, or both. Further errors can be attached, and getMessage prints them after this one, so
 * a single exception reports every failure of a traversal.
 */
package com.galtetix.editor.externalization;

import java.util.LinkedList;
import java.util.List;

public class ReferenceResolutionException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	private static final String ERROR_RESOLUTION = "Couldn't resolve dependency %s of %s";
	private static final String ERROR_RESOLUTION_CAUSE = ERROR_RESOLUTION + ": \n\t%s";
	private static final String ERROR_RESOLUTION_DEPENDENCY_CAUSE = "Couldn't resolve dependency %s: \n\t%s";
	private static final String ERROR_RESOLUTION_DEPENDENT_CAUSE = "Couldn't load %s: \n\t%s";
	private static final String ERROR_RESOLUTION_DEPENDENCY = "Couldn't resolve dependency %s";
	private static final String ERROR_RESOLUTION_DEPENDENT = "Couldn't load %s";

	/**
	 * Either may be null, depending on which constructor was used.
	 */
	private final ExternalReferenceable dependent;
	private final ExternalReference dependency;
	
	private final List<ReferenceResolutionException> additionalErrors = new LinkedList<ReferenceResolutionException>();
	
	public ReferenceResolutionException(ExternalReferenceable dependent, ExternalReference dependency, Exception cause)
	{
		// The %s slots use toString, so the dependency shows its base name or (none), and the
		// cause shows its class name and message.
		super(String.format(ERROR_RESOLUTION_CAUSE, dependent, dependency, cause));
		this.dependent = dependent;
		this.dependency = dependency;
	}
	
	public ReferenceResolutionException(ExternalReference dependency, Exception cause)
	{
		super(String.format(ERROR_RESOLUTION_DEPENDENCY_CAUSE, dependency, cause));
		this.dependent = null;
		this.dependency = dependency;
	}
	
	public ReferenceResolutionException(ExternalReferenceable dependent, Exception cause)
	{
		super(String.format(ERROR_RESOLUTION_DEPENDENT_CAUSE, dependent, cause));
		this.dependent = dependent;
		this.dependency = null;
	}
	
	public ReferenceResolutionException(ExternalReferenceable dependent, ExternalReference<? extends ExternalReferenceable> dependency)
	{
		super(String.format(ERROR_RESOLUTION, dependent, dependency));
		this.dependent = dependent;
		this.dependency = dependency;
	}
	
	public ReferenceResolutionException(ExternalReference dependency)
	{
		super(String.format(ERROR_RESOLUTION_DEPENDENCY, dependency));
		this.dependent = null;
		this.dependency = dependency;
	}
	
	public ReferenceResolutionException(ExternalReferenceable dependent)
	{
		super(String.format(ERROR_RESOLUTION_DEPENDENT, dependent));
		this.dependent = dependent;
		this.dependency = null;
	}
	
	/**
	 * Attached errors are not chained as causes; they appear only through getMessage.
	 */
	public void addAdditionalError(ReferenceResolutionException e)
	{
		this.additionalErrors.add(e);
	}
	
	@Override
	public String getMessage()
	{
		// Builds this message plus a newline, then each attached error's full message plus a
		// newline. Attachments that have their own attachments print them in turn, nested in
		// order.
		StringBuilder b = new StringBuilder();
		b.append(super.getMessage());
		b.append('\n');
		for (ReferenceResolutionException e : additionalErrors)
		{
			b.append(e.getMessage());
			b.append('\n');
		}
		return b.toString();
	}
	
	public ExternalReferenceable getDependent()
	{
		return this.dependent;
	}
	
	public ExternalReference getDependency()
	{
		return this.dependency;
	}
}
