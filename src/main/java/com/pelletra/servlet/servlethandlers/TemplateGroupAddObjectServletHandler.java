package com.pelletra.servlet.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

/**
 * AddObject servlet handler for template groups.
 *
 */
public class TemplateGroupAddObjectServletHandler extends AddServletHandlerBase
{

    /**
     * Only marks the object as a template object. No variables or SiteScope data are set.
     */
    public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
    {        
        // marks the object as a template object for the jsp
        helper.setParameter("SELECT_isTemplateObj", "true");
    }

}
