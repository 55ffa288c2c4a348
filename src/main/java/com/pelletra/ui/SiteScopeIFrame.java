/*
 * Iframe that shows a static HTML page from the legacy SiteScope server. The page is chosen by the
 * selected node's type and resolved under htdocs/<account> relative to the legacy base URL.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

import java.net.MalformedURLException;
import java.net.URL;

public class SiteScopeIFrame extends SiteScopeLegacyUrlIFrame // UCF-SS integration
{
    public SiteScopeIFrame(Helper helper)
    {
        super(helper);
    }

    public URL getURL() throws MalformedURLException
    {
        // Relative to http(s)://host:port/SiteScope/. For example, account "administrator" and a
        // group with RID 7 give /SiteScope/htdocs/administrator/Detail7.html, while other node
        // types keep only the directory path.
        StringBuffer url = new StringBuffer("htdocs/").append(account);
        String type = getNode().getType();

        if ("SSSiteScope".equals(type))
        {
            url.append("/SiteScope.html");
        }
        else if ("SSGroup".equals(type))
        {
            String node_id = getNode().getRID();
            assert node_id != null;
            url.append("/Detail").append(node_id).append(".html");
        }

        return new URL(super.getURL(), url.toString());
    }
}
