/*
 * Edit handler for objects below a SiteScope node. The show path loads the SiteScope connection
 * properties and item type and then rewrites the threshold parameters. The before-action path
 * reloads only the connection properties, so a submit also fails when the SiteScope ancestor is
 * missing or unattached.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

/**
 * EditObject servlet handler for objects that have a sitescope itemtype.
 *
 */
public class SitescopeObjectsEditObjectServletHandler extends SitescopeEditServletHandlerBase
{
    public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
    {
        super.setShowHelperProperties(helper,item);
        fixSitescopeThresholds(helper);
    }
    
    public void setPropertiesBeforeAction(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
    {
    	setHelperWithSiteScopeProperties(helper, item);
    }
}
