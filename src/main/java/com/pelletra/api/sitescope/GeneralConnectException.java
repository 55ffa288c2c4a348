package com.pelletra.api.sitescope;

/**
 * The GeneralConnectException is thrown by various operations in the API wrapper.
 *  It serves the purpose of describing the exact cause of a problem when 
 *  the general error is that SiteScope could not be contacted.
 */
class GeneralConnectException
    extends Exception
{
    /**
     * Constructor. 
     * 
     */
    GeneralConnectException()
    {
        // The message is fixed. The actual cause is only written to the log, so callers cannot
        // read it from this exception.
        super( "An attempt to access SiteScope failed.  Verify the host, " +
               "port, protocol, and login information are correct including " +
               "network connectivity to SiteScope.  Consult the log file for " +
               "additional details." );
    }
}
