/*
 * Loads everything a root object depends on, then lets each loaded object finish its setup. run
 * resolves recursively into this task's own map. If resolution fails, it reports only the message
 * and returns with success still false. Otherwise it runs postResolutionOperations and records the
 * result.
 */
package com.galtetix.editor.externalization;

import com.galtetix.editor.EditorCore;

import java.util.HashMap;
import java.util.Map;

public class InternalizationTask implements Runnable
{
	private final ExternalReferenceable reference;
	private final EditorCore editor;
	
	private final Map<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> references;
	
	/**
	 * Stays false until run finishes post-processing, so reading it early or after a failure gives
	 * false.
	 */
	private boolean success;
	
	public InternalizationTask(ExternalReferenceable reference, EditorCore editor)
	{
		this.reference = reference;
		this.editor = editor;
		this.references = new HashMap<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable>();
	}
	
	public void run()
	{
		try 
		{
			reference.resolveDependentReferences(editor.getWorkspace(), editor.getTypeRegistry(), references, true);
		} 
		catch (ReferenceResolutionException e)
		{
			editor.getEditorInterface().getErrorReporter().reportThrowableMessageOnly(e);
			return;
		}
		success = this.postResolutionOperations();
	}
	
	/**
	 * Do things after all the resolved references have been resolved
	 * (eg. because loading in one reference may require access to the properties of an already
	 * loaded reference).
	 * @return
	 */
	public boolean postResolutionOperations()
	{
		for (ExternalReference<? extends ExternalReferenceable> e : references.keySet())
		{
			// Skips failed entries and references with no object. The first exception from a hook
			// is reported and stops the loop, so later objects are left unprocessed.
			if (e.isReferenceIsResolved())
			{
				if (e.getReference() != null)
				{
					try
					{
						e.getReference().internalizationPostProcessing(this);
					}
					catch (Exception ex)
					{
						this.editor.getEditorInterface().getErrorReporter().reportThrowable(ex);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public ExternalReferenceable getReference() 
	{
		return reference;
	}
	public Map<ExternalReference<? extends ExternalReferenceable>, ExternalReferenceable> getReferences() 
	{
		return references;
	}
	public EditorCore getEditor() {
		return editor;
	}
	public boolean success()
	{
		return success;
	}
}
