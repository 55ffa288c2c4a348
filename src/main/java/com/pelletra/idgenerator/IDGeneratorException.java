package com.pelletra.idgenerator;

/**
 * Thrown when an IDGenerator cannot produce an identifier.
 */
public class IDGeneratorException
    extends Exception
{
    /**
     * Only a message is carried; no cause is attached to this exception.
     */
    public IDGeneratorException( String msg )
    {
        super( msg );
    }
}
