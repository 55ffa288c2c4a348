/*
 * Takes connection values from the SiteScope ancestor's legacy properties. HTTPS is used only when
 * ssLegacySsl is "on", the port comes from ssLegacyPort and defaults to 8888, and the account is
 * fixed to administrator. The base path is /SiteScope/.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

abstract class SiteScopeLegacyUrlIFrame extends SiteScopeIFrameBase
{
    public SiteScopeLegacyUrlIFrame(Helper helper)
    {
        super(helper);
    }

    public void initProperties()
    {
        Map ssProperties = getSiteScopeProperties();

        final String ENABLED = "on";

        // The containsKey check keeps a missing key from reaching equals on null; any other value,
        // such as "off", selects http.
        scheme = ssProperties.containsKey("ssLegacySsl")
                && ssProperties.get("ssLegacySsl").equals(ENABLED)
                ? "https" : "http";

        host = (String) ssProperties.get("host");
        port = (String) ssProperties.get("ssLegacyPort");
        account = "administrator";

        // assume some defaults for scheme/port
        final String DEFAULT_SCHEME = "http";
        final String DEFAULT_PORT = "8888";
        if(scheme == null || scheme.length() == 0) scheme = DEFAULT_SCHEME;
        if(port == null || port.length() == 0) port = DEFAULT_PORT;
    }

    public URL getURL() throws MalformedURLException
    {
        final String SITESCOPE_PRODUCT_NAME = "SiteScope";
        StringBuffer url = new StringBuffer("/").append(SITESCOPE_PRODUCT_NAME).append("/");
        // The leading "/" makes this an absolute path, so it replaces any path on the base URL
        // rather than extending it.
        return new URL(super.getURL(), url.toString());
    }
}
