/*
 * Unchecked error from getReference on an unresolved reference, carrying the reference's base file
 * name.
 */
package com.galtetix.editor.externalization;

public class ReferenceNotResolvedException extends RuntimeException
{
    public ReferenceNotResolvedException(ExternalReference e) 
    {
        super(e.getBaseFileName().toString());
    }
}
