/*
 * Edit handler for template alerts. It sets itemtype from the item's pclass property and then runs
 * the template edit show path, which sets that same value again along with the template variables
 * and the template flag.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

/**
 * EditObject servlet handler for template alerts.
 *
 */
public class TemplateAlertEditObjectServletHandler extends TemplateEditObjectServletHandler 
{

	public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
    {

		helper.setParameterValue("itemtype", item.getProperty("pclass"));
		super.setShowHelperProperties(helper, item);        
    }

}
