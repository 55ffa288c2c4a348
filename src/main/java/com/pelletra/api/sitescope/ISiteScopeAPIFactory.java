package com.pelletra.api.sitescope;

import COM.welnera.Api.IAPIAlert;
import COM.welnera.Api.IAPIGroup;
import COM.welnera.Api.IAPIMonitor;
import COM.welnera.Api.IAPIPreference;
import COM.welnera.Api.IAPIReport;
import COM.welnera.Api.IAPISiteScope;
import COM.welnera.Api.IAPITool;

/**
 * The ISiteScopeAPIFactory interface defines the behavior that abstract factories
 * should exhibit.
 */
public interface ISiteScopeAPIFactory
{
    /**
     * Validates access to a SiteScope instance.
     *
     * @param sscp     The connection properties used when contacting the
     *                 SiteScope instance.
     * @param host     The SiteScope host
     * @param port     The SiteScope port
     * @param username The user name
     * @param password The password
     *
     * @see ISiteScopeManager
     */
    public void validateSiteScope(SSConnectionPropertiesBase sscp,
                                       String host, 
                                       String port, 
                                       String username, 
                                       String password) 
        throws Exception;

    /**
     * Creates an IAPIGroup object for the given connection properties.
     *
     * @param sscp The connection properties used when contacting the
     *             SiteScope instance.
     *
     * @return The initialized IAPIGroup object
     *
     * @see ISiteScopeManager
     */
    public IAPIGroup getAPIGroup( SSConnectionPropertiesBase sscp )
        throws Exception;

    /**
     * Creates an IAPIMonitor object for the given connection properties.
     *
     * @param sscp The connection properties used when contacting the
     *             SiteScope instance.
     *
     * @return The initialized IAPIMonitor object
     *
     * @see ISiteScopeManager
     */
    public IAPIMonitor getAPIMonitor( SSConnectionPropertiesBase sscp )
        throws Exception;

    /**
     * Creates an IAPIPreference object for the given connection properties.
     *
     * @param sscp The connection properties used when contacting the
     *             SiteScope instance.
     *
     * @return The initialized IAPIPreference object
     *
     * @see ISiteScopeManager
     */
    public IAPIPreference getAPIPreference( SSConnectionPropertiesBase sscp )
        throws Exception;

    /**
     * Creates an IAPIAlert object for the given connection properties.
     *
     * @param sscp The connection properties used when contacting the
     *             SiteScope instance.
     *
     * @return The initialized IAPIAlert object
     *
     * @see ISiteScopeManager
     */
    public IAPIAlert getAPIAlert( SSConnectionPropertiesBase sscp )
        throws Exception;

    /**
     * Creates an IAPIReport object for the given connection properties.
     *
     * @param sscp The connection properties used when contacting the
     *             SiteScope instance.
     *
     * @return The initialized IAPIReport object
     *
     * @see ISiteScopeManager
     */
    public IAPIReport getAPIReport( SSConnectionPropertiesBase sscp )
        throws Exception;

    /**
     * Creates an IAPISiteScope object for the given connection properties.
     *
     * @param sscp The connection properties used when contacting the
     *             SiteScope instance.
     *
     * @return The initialized IAPISiteScope object
     *
     * @see ISiteScopeManager
     */
    public IAPISiteScope getAPISiteScope( SSConnectionPropertiesBase sscp )
        throws Exception;

    /**
     * Creates an IAPITool object for the given connection properties.
     *
     * @param sscp The connection properties used when contacting the
     *             SiteScope instance.
     *
     * @return The initialized IAPITool object
     *
     * @see ISiteScopeManager
     */
    public IAPITool getAPITool( SSConnectionPropertiesBase sscp )
        throws Exception;

    
}
