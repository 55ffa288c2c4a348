package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * The <code>ProcessToolIFrame</code> class is used by the 
 * SiteScope-ACT integration for displaying the "Process tool"
 * dialog within an element in ACT.
 */

class ProcessToolIFrame extends SiteScopeRemotePageIFrame 
{
    /**
     * Creates an instance of the <code>ProcessToolIFrame</code> class. 
     * @param helper a helper object which provides access to the current 
     *        servlet context.
     */

    public ProcessToolIFrame(Helper helper)
    {
        // Rendering of the remote page is left to SiteScopeRemotePageIFrame.
        super(helper);
    }

    
    /**
     * Returns the name of the SiteScope page to render within this IFrame.
     * @return the name of the SiteScope page to render within this IFrame.
     */

    public String getRemotePageName()
    {
        return "service";
    }


    /**
     * Returns the URL prameters to include in the SiteScope request.
     * @return the URL prameters to include in the SiteScope request.
     */

    public String getUrlParameters()
    {
        // The machine parameter is sent with an empty value, and detail is requested as the
        // option.
        return "machine=&option=detail";
    }
    
}
