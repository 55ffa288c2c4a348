/*
 * Edit handler for template groups. It publishes the enclosing template's variables, sets itemtype
 * from the node type rather than pclass, and flags the form as a template object; unlike its
 * parent, it leaves the threshold parameters unchanged.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

/**
 * EditObject servlet handler for template groups.
 *
 */
public class TemplateGroupEditObjectServletHandler extends TemplateEditObjectServletHandler
{
	
	public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
    {        
		setTemplateVariables(helper, item);
		helper.setParameterValue("itemtype", item.getType());
		helper.setParameter("SELECT_isTemplateObj", "true");
    }

}
