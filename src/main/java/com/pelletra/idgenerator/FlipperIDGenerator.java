/*
 * Produces each id as the string form of a new java.rmi.dgc.VMID, built fresh on every call.
 */
package com.pelletra.idgenerator;

import java.rmi.dgc.VMID;

public class FlipperIDGenerator
    implements IDGenerator
{

    public FlipperIDGenerator()
    {
    }

    public synchronized String getNext()
        throws IDGeneratorException
    {
        VMID vmid = new VMID();
        return vmid.toString();
    }
}
