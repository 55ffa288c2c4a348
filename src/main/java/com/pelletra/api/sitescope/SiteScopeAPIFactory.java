/*
 * Builds client proxies for the remote API interfaces through Axis and hands them out by
 * interface. Each getter passes the connection's SSL flag, host, port, login and password to one
 * shared builder. The builder derives the endpoint from the interface's class name and creates a
 * new proxy on each call. Credentials are set only when a login is given. validateSiteScope is the
 * one method that sends a request, so it is the one that fails on an unreachable or refusing
 * server.
 */
package com.pelletra.api.sitescope;

import COM.welnera.Api.IAPIAlert;
import COM.welnera.Api.IAPIGroup;
import COM.welnera.Api.IAPIMonitor;
import COM.welnera.Api.IAPIPreference;
import COM.welnera.Api.IAPIReport;
import COM.welnera.Api.IAPISiteScope;
import COM.welnera.Api.IAPITool;

import java.rmi.Remote;
import java.util.HashMap;

import javax.xml.rpc.Stub;

import org.apache.axis.client.Service;

/**
 * Hands out SOAP (Axis) proxies of the SiteScope 8.x API. Each interface is served at
 * /SiteScope/services/&lt;name without the leading I&gt;, e.g. /SiteScope/services/APIGroup.
 * The login and password of the connection go as HTTP basic authentication.
 */
public class SiteScopeAPIFactory implements ISiteScopeAPIFactory
{
    public static final String SERVICES_PATH = "/SiteScope/services/";

    public SiteScopeAPIFactory()
    {
    }

    /**
     * Asks the SiteScope at host and port for its information; a SiteScope that cannot be reached
     * or refuses the login throws.
     */
    public void validateSiteScope(SSConnectionPropertiesBase sscp, String host, String port, String username, String password)
        throws Exception
    {
        // Host, port and credentials come from the arguments and only the SSL flag comes from
        // sscp, so values can be checked before they are stored on the connection.
        IAPISiteScope api = (IAPISiteScope) getPort(IAPISiteScope.class, sscp.getUseSSL(), host, port, username, password);
        HashMap info = api.getSiteScopeInfo();
        // An empty answer is treated as a failure; errors from the call itself propagate to the
        // caller unchanged.
        if (info == null)
        {
            throw new SiteScopeManagerException("SiteScope at " + host + ":" + port + " sent no information");
        }
    }

    public IAPIGroup getAPIGroup(SSConnectionPropertiesBase sscp) throws Exception
    {
        return (IAPIGroup) getPort(IAPIGroup.class, sscp);
    }

    public IAPIMonitor getAPIMonitor(SSConnectionPropertiesBase sscp) throws Exception
    {
        return (IAPIMonitor) getPort(IAPIMonitor.class, sscp);
    }

    public IAPIPreference getAPIPreference(SSConnectionPropertiesBase sscp) throws Exception
    {
        return (IAPIPreference) getPort(IAPIPreference.class, sscp);
    }

    public IAPIAlert getAPIAlert(SSConnectionPropertiesBase sscp) throws Exception
    {
        return (IAPIAlert) getPort(IAPIAlert.class, sscp);
    }

    public IAPIReport getAPIReport(SSConnectionPropertiesBase sscp) throws Exception
    {
        return (IAPIReport) getPort(IAPIReport.class, sscp);
    }

    public IAPISiteScope getAPISiteScope(SSConnectionPropertiesBase sscp) throws Exception
    {
        return (IAPISiteScope) getPort(IAPISiteScope.class, sscp);
    }

    public IAPITool getAPITool(SSConnectionPropertiesBase sscp) throws Exception
    {
        return (IAPITool) getPort(IAPITool.class, sscp);
    }

    private static Remote getPort(Class api, SSConnectionPropertiesBase sscp) throws Exception
    {
        return getPort(api, sscp.getUseSSL(), sscp.getHostname(), sscp.getPort(), sscp.getLogin(), sscp.getPassword());
    }

    private static Remote getPort(Class api, boolean ssl, String host, String port, String username, String password)
        throws Exception
    {
        String endpoint = (ssl ? "https://" : "http://") + host + ":" + port + SERVICES_PATH
            + api.getName().substring(api.getName().lastIndexOf('.') + 2);
        Remote proxy = new Service().getPort(endpoint, api);
        // With a null or empty login no basic authentication is set; with a login, the password is
        // set as given, even if null.
        if (username != null && username.length() > 0)
        {
            ((Stub) proxy)._setProperty(Stub.USERNAME_PROPERTY, username);
            ((Stub) proxy)._setProperty(Stub.PASSWORD_PROPERTY, password);
        }
        return proxy;
    }
}
