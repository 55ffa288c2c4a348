/*
 * Supports editing a user: on show, the password parameter is copied into the confirm-password
 * parameter, and before an action the pair is checked with the add handler's static validator
 * before the base class runs.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

public class UserEditObjectServletHandler
	extends SitescopeEditServletHandlerBase{

	/**
	 * Sets properties related to this page.
	 */
	public void setShowHelperProperties(ServletHelper helper, TreeNode item)
		throws IllegalPropertyValueException{
		// Copy the password into the confirm password field
		String password = helper.getParameterValue("psspassword");
		// A missing password becomes empty, so the confirm field is always set.
		if(password == null) password = "";
		helper.setParameter("pcpassword", password);
		
		super.setShowHelperProperties(helper, item);
	}

	public boolean doBeforeAction(ServletHelper helper) throws Exception{
		UserAddObjectServletHandler.validatePasswords(helper.getParameterValue("psspassword"), 
				helper.getParameterValue("pcpassword"));
		
		return super.doBeforeAction(helper);
	}

}
