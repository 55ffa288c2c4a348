/*
 * Iframe that shows a SiteScope report. The file path comes from the node's pHTMLpath property, is
 * trimmed to start at htdocs/, gets the account appended, and is resolved against the SiteScope
 * servlet URL.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

import java.net.MalformedURLException;
import java.net.URL;

public class SiteScopeReportIFrame extends SiteScopeTomcatUrlIFrame // UCF-SS integration
{
    private String HTMLpath = null;

    public SiteScopeReportIFrame(Helper helper)
    {
        super(helper);
    }

    public void initProperties()
    {
        // The super call sets the connection values first; the report path is then read from the
        // node itself, not from its SiteScope ancestor.
        super.initProperties();
        HTMLpath = (String) getNodeProperties().get("pHTMLpath");
        assert HTMLpath != null;
    }

    public URL getURL() throws MalformedURLException
    {
        StringBuffer url = new StringBuffer(HTMLpath);
        url.append("?account=").append(account);

        // drop the part of the path before "htdocs/"
        int ndx = 0;
        // For example, "C:/SiteScope/htdocs/Reports/r.html" becomes
        // "htdocs/Reports/r.html?account=administrator". Without "/htdocs/", indexOf returns -1,
        // so ndx is 0 and the whole path is kept.
        if (this instanceof SiteScopeTomcatUrlIFrame)
            ndx = url.indexOf("/htdocs/")+1; // 0 if not found

        return new URL(super.getURL(), url.substring(ndx));
    }
}
