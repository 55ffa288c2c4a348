/*
 * Contract for sources of string ids, one per getNext call.
 */
package com.pelletra.idgenerator;

public interface IDGenerator
{

    public abstract String getNext()
        throws IDGeneratorException;
}
