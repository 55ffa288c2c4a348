/*
 * Base for iframes served through the GetSiteScopePage servlet. Scheme, host and port come from
 * the SiteScope ancestor's ssl, host and port properties. When both host and port are empty, it
 * uses the current request's own scheme, host and port instead. The URL path is <web app
 * root>/servlet/GetSiteScopePage/.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.servlet.ServletHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.servlet.ServletRequest;

abstract class SiteScopeTomcatUrlIFrame extends SiteScopeIFrameBase
{
    private static final String servlet = "/servlet/GetSiteScopePage/";

    public SiteScopeTomcatUrlIFrame(Helper helper)
    {
        super(helper);
    }

    public void initProperties()
    {
        Map properties = getSiteScopeProperties();
        final String ENABLED = "on";
        scheme = properties.containsKey("ssl")
                && properties.get("ssl").equals(ENABLED)
                ? "https" : "http";
        port = (String) properties.get("port");
        host = (String) properties.get("host");
        account = "administrator";
        // The fallback applies only when both are empty; if just one is missing, the other keeps
        // its value, and a null port makes getURL's parseInt throw.
        if ( (host==null || host.length()==0) && (port==null || port.length()==0) )
        {
            // with no host & port, use the current servers' host & port
            ServletRequest request = ((ServletHelper) helper).getRequest();
            scheme = request.getScheme();
            host = request.getServerName();
            port = request.getServerPort()+"";
        }
    }

    public URL getURL() throws MalformedURLException
    {
        // if this is a servlet, use its context path
        String context = "/SiteScope/";

        // Other helpers keep the "/SiteScope/" default.
        if (helper instanceof ServletHelper)
            context = ((ServletHelper) helper).getRequest().getContextPath(); // includes leading '/'

        // The siteScope.webapp.root system property overrides both defaults; for example, context
        // "/ucf" yields the path /ucf/servlet/GetSiteScopePage/.
        String webApp = System.getProperty("siteScope.webapp.root", context);
        return new URL(super.getURL(), new StringBuffer(webApp).append(servlet).toString());
    }
}
