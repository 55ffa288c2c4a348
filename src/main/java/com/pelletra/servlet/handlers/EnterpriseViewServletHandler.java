package com.pelletra.servlet.handlers;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.ui.globalreplace.GlobalReplaceContent;

/**
 * Add to the view servlet additional tabs (globalreplace)
 *
 */
public class EnterpriseViewServletHandler extends ViewServletHandlerBase {

    /**
     * whether to show the tab in the view frame
     */
    @Override
    public boolean isTabVisible( Helper helper, String tabName, String nodeType ) throws Exception {
        // support the global replace tab
        if ( tabName.equals( "globalreplace" )) {
            // The globalreplace tab is shown for every node type, before the base class is
            // consulted.
            return true;
        }

        return super.isTabVisible( helper, tabName, nodeType );
    }

    /**
     * return the element for the tab in the view frame
     */
    @Override
    public Element getViewContent( Helper helper, String tabName ) throws Exception {

        if ( tabName.equals( "globalreplace" )) {
            // A new GlobalReplaceContent is built on each request for this tab. Other tab names
            // fall through to the base class.
            return new GlobalReplaceContent( helper );
        }

        return super.getViewContent( helper, tabName );
    }

}
