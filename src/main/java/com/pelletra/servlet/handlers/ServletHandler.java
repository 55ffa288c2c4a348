package com.pelletra.servlet.handlers;

import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;

/**
 * Common hooks for servlet actions, implemented by the delete and edit handlers.
 */
public interface ServletHandler {

/**
 * key used to check if an exception was thrown.
 * the value will be true if the method of the servlert threw exception
 */
	public static final String HAS_ERROR = "HAS_ERROR";
	
	/**
	 * this method collect information that might be needed for the execution of the servlet action
	 * e.g. confirm message
	 * @param helper
	 * @return
	 * @throws Exception
	 */
	public boolean doBeforeAction( ServletHelper helper ) throws Exception ;
	
	/**
	 * Lets a handler set properties from the selected node before the action runs. The delete and
	 * edit defaults do nothing.
	 */
	public void setPropertiesBeforeAction(ServletHelper helper, TreeNode selectedNodes) throws Exception ;
	
	/**
	 * sets the results of the servlet action to the handler before calling posteExecute
	 * @param resultObject
	 * @param result
	 * @throws Exception
	 */
	public void posteExecute( ResultsObject resultObject, Object[] result) throws Exception;
}
