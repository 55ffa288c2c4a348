/*
 * Remote-page iframe for the SiteScope "log" page with no extra parameters, giving a query of
 * ?page=log&account=administrator&isFlipperContext=true.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

//UCF-SS integration
public class SiteScopeLogIFrame extends SiteScopeRemotePageIFrame
{
    public SiteScopeLogIFrame(Helper helper)
    {
        super(helper);
    }

    public String getRemotePageName()
    {
        return "log";
    }

    public String getUrlParameters()
    {
        return null;
    }
}
