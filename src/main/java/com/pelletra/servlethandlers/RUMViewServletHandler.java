package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.tree.TreeNode;

/**
 * The servlet handler for the RUM objects, when viewed in a read-only mode.
 * <br>
 * This class implements an optional behavior of the Servlet Handler Controller -
 * changing the value of one or more of the properties displayed on the read-only page.
 */
public class RUMViewServletHandler extends ViewServletHandlerBase
{
    /**
     * Called in order to set the parameters for the properties tabs, that the user can see.
     * @param pageHelper
     *              Servlet helper, can set the parameters that will be sent to the editing page.
     * @param pageName
     *              The name of the page. This method is called before displaying each tab, and the set parameters are page-specific.
     * @param item
     *              The selected tree node.
     * @throws Exception
     *              exception if it fails to set any of the parameters.
     */
    public void setShowHelperProperties(Helper pageHelper, String pageName, TreeNode item) throws Exception
    {
        // Only the "properties" page gets the cloned item and parent ID; all other pages go
        // straight to the base handler.
        if (pageName.equals("properties"))
        {
        	// From here on the clone, not the caller's node, is used, including in the base call
        	// below.
        	item = cloneItem(item);
			
            pageHelper.setParameterValues(item.getProperties());
            TreeNode parent = item.getParent();
            // Requires the cloned item to have a parent; its ID is published as SELECT_parentID.
            pageHelper.setParameterValue("SELECT_parentID", parent.getID());

            pageHelper.setParameter("tree", item);
        }
        super.setShowHelperProperties(pageHelper, pageName, item);
    }
}
