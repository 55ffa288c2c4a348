/*
 * View handler that treats every tab as visible, whatever its name or node type, and renders each
 * one as an iframe holding a new OPsEventsIFrame built from the helper.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.ui.topazprofiles.OPsEventsIFrame;

public class EventsViewHandler extends ViewServletHandlerBase
{
    public EventsViewHandler()
    {
    }

    public boolean isTabVisible( Helper helper, String tabName, String nodeType )
            throws Exception
    {
        return true;
    }

    public Element getViewContent( Helper helper, String tabName )
            throws Exception
    {
        return new OPsEventsIFrame(helper);
    }

    public boolean isIFrame( Helper helper, String tabName )
            throws Exception
    {
        return true;
    }
}
