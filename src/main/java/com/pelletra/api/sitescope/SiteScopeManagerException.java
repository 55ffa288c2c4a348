package com.pelletra.api.sitescope;

/**
 * Base of the errors raised while choosing or creating a SiteScope manager.
 */
public class SiteScopeManagerException
    extends Exception
{
    /**
     * Only a message is carried; no cause is attached to this exception.
     */
    public SiteScopeManagerException( String msg )
    {
        super( msg );
    }
}
