/*
 * Base for iframes that open a named page through the SiteScope servlet. Subclasses supply the
 * page name and any extra query parameters, and getURL turns them into a query string appended to
 * the servlet URL built by SiteScopeTomcatUrlIFrame.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

import java.net.MalformedURLException;
import java.net.URL;

//UCF-SS integration

public abstract class SiteScopeRemotePageIFrame extends SiteScopeTomcatUrlIFrame
{
    public SiteScopeRemotePageIFrame(Helper helper)
    {
        super(helper);
    }

    public URL getURL() throws MalformedURLException
    {
        // For example, page "log", account "administrator" and parameters "a=1" give
        // ?page=log&account=administrator&a=1&isFlipperContext=true.
        StringBuffer url = new StringBuffer();
        String remotePage = getRemotePageName();
        String urlParameters = getUrlParameters();

        if(remotePage != null)
        {
            url.append("?page=").append(remotePage);
        }

        if(account != null)
        {
            url.append("&account=").append(account);
        }

        if(urlParameters != null)
        {
            url.append("&").append(urlParameters);
        }
        // add that we are from flipper
        url.append("&isFlipperContext=true");

        // A query-only reference keeps the base's servlet path and supplies only the query part.
        return new URL(super.getURL(), url.toString());

    }

    public abstract String getRemotePageName();

    /**
     * @return url parameters in a single string of the format param1=param1value&param2=param2value...
     */
    public abstract String getUrlParameters();
}
