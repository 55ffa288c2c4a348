package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.EditObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains utility methods that are common to the getHelperData method for some SiteScope add servlet handlers
 */
public class SiteScopeHandlerUtilities {
	/**
	 * Passed as the second argument of IllegalPropertyValueException when the request carries no
	 * node ids.
	 */
	public static String HAS_ERROR = "HAS_ERROR";

	/**
	 * returns true if the SiteScope server has never been attached
	 * (its attached state is "nodata").
	 */
	static boolean isNeverBeenAttached(ServletHelper servletHelper, String commandInfo) throws Exception {
		String id = getSelectedId(servletHelper, commandInfo);
		TreeNode treeNode = EditObject.getItem(servletHelper, commandInfo, null, id);
		// Only the exact value "nodata" counts; a null or missing attachedState returns false.
		String attachedState = treeNode.getProperty("attachedState");

	    if ("nodata".equals(attachedState))
	        return true;
		else
		    return false;
	}

	/**
	 * returns true if the SiteScope server of the selected node is attached,
	 * checked with the node's stored properties.
	 */
	static boolean isAttachedBeforeDelte(ServletHelper servletHelper, String commandInfo) throws Exception {
		String id = getSelectedId(servletHelper, commandInfo);
		TreeNode treeNode = EditObject.getItem(servletHelper, commandInfo, null, id);
		// Checks using the node's stored properties, unlike isAttached, which uses the request
		// parameters.
		Map pomes = treeNode.getProperties();
		EnterpriseServerApi eServerApi = EnterpriseServerApi.getInstance();
		ESRtn rtn = eServerApi.isAttached(pomes);
		// An error result is rethrown with its message; otherwise the value is expected to be a
		// Boolean.
		if (rtn.isError())
			throw new Exception(rtn.errorMsg());
		else
		    return ((Boolean)rtn.getValue()).booleanValue();
	}

	/**
	 * returns true if the SiteScope Server is attached, checked with the request parameters.
	 */
	static synchronized boolean isAttached(ServletHelper servletHelper, String itemId) throws Exception {
		String id = getSelectedId(servletHelper, itemId);

		TreeNode treeNode = EditObject.getItem(servletHelper, itemId, null, id);

		// These two node properties are copied into the helper so that helperToMap carries them
		// into the isAttached call.
		servletHelper.setParameter("plocalMachineLocation", treeNode.getProperty("plocalMachineLocation"));
		servletHelper.setParameter("ptopazAdminUserName", treeNode.getProperty("ptopazAdminUserName"));

        Map pomes = helperToMap(servletHelper);
		EnterpriseServerApi eServerApi = EnterpriseServerApi.getInstance();
		ESRtn rtn = eServerApi.isAttached(pomes);
		if (rtn.isError())
			throw new Exception(rtn.errorMsg());
		else
		    return ((Boolean)rtn.getValue()).booleanValue();
	}


	/**
	 * returns the first node id of the command; throws if the request carries none.
	 */
	static String getSelectedId(ServletHelper pServletHelper, String commandInfo) throws Exception {
		// Only the first id is used when several nodes are selected.
		String[] nodeIds = Command.getCommandNodeIds(pServletHelper);
		if ( nodeIds == null || nodeIds.length == 0 ) {

			String msg = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_TYPE_NOT_IN_REQUEST");

			// Null and empty id arrays are both reported with the same localized error.
			throw new IllegalPropertyValueException(msg,HAS_ERROR);
		}
		return nodeIds[0];
	}

    /**
     * convert ServletHelper object into the Map.
     * @param h the servlet helper whose parameters are copied
     * @return map of parameter names to values
     */
    protected static HashMap helperToMap(ServletHelper h){
		HashMap aMap = new HashMap();
		for (Enumeration e = h.getParameterNames() ; e.hasMoreElements() ;) {
			String parameterName = (String)e.nextElement();
			Object parameterValue = h.getParameter(parameterName);
			// Only String, File and arrays of them are copied as they are; parameters of any other
			// type are dropped.
			if(    (parameterValue instanceof String)
				|| (parameterValue instanceof String[])
				|| (parameterValue instanceof File)
				|| (parameterValue instanceof File[]) ) {

				aMap.put(parameterName,parameterValue);
			}
			else if (parameterValue instanceof ObjectDependencyTreeContext) {

				RendererTreeContext rendererTreeContext = (RendererTreeContext) parameterValue;
				Collection selectedNodes = rendererTreeContext.getSelectedNodes();
				aMap.put(RendererTreeContext.getPropertyName(parameterName), selectedNodes);
			}
			else  if (parameterValue instanceof RendererTreeContext) {

				RendererTreeContext rendererTreeContext = (RendererTreeContext) parameterValue;
				String []leafNodes = rendererTreeContext.getSelectedLeafNodeIds();
				// With no selected leaves, a two-element array of empty strings is stored in place
				// of an empty array.
				if ( leafNodes.length <= 0 ) {
					leafNodes = new String[2];
					leafNodes[0]="";
					leafNodes[1]="";
				}
				aMap.put(RendererTreeContext.getPropertyName(parameterName), leafNodes);
			}
		}
		return aMap;
	}
}
