/*
 * Shared base for SiteScope edit handlers. Before the edit form is shown, it walks up from the
 * edited node to its SiteScope ancestor. It stops with an error if none exists or if that ancestor
 * is marked not attached, and otherwise copies the SiteScope's connection properties into the
 * helper. Subclasses call fixSitescopeThresholds to rewrite the indexed threshold parameters of
 * the error, good and warning categories.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.EditObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

import java.text.MessageFormat;

/**
 * Edit base for sitescope subsystem servlet handlers.
 */
public class SitescopeEditServletHandlerBase extends EditServletHandlerBase
{
    /**
     * Loads the connection properties first and then records the node's own type as itemtype, so a
     * missing or unattached SiteScope stops the call before itemtype is set.
     */
    public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
    {
    	setHelperWithSiteScopeProperties(helper, item);
        helper.setParameterValue("itemtype",item.getType());
    }
    
    /**
     * Both failure paths throw IllegalPropertyValueException with code HAS_ERROR and a localized
     * message; only an attachedState of exactly "false" counts as not attached.
     */
    protected void setHelperWithSiteScopeProperties(ServletHelper helper, TreeNode node) throws IllegalPropertyValueException{
    	String command = EditObject.COMMAND_STRING;
    	
    	// get the sitescope node
    	TreeNode ssnode = getSiteScope(helper, command, node);
    	
    	// check it exists and is attached
    	if(ssnode == null){
			// getSiteScope already throws when no ancestor is found, so this branch only guards
			// its returned value.
			String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_FOUND");
			throw new IllegalPropertyValueException(command + ": " + MessageFormat.format(format, new String[]{node.getName()}), "HAS_ERROR");
    	}
    	
    	String attached = ssnode.getProperty("attachedState");
    	if (attached.equals("false"))
    	{
			String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_ATTACHED");
			throw new IllegalPropertyValueException(command + ": " + MessageFormat.format(format, new String[]{ssnode.getName()}), "HAS_ERROR");
        }
    	
    	// finally set the sitescope's properties
    	SSUIConnectionProperties ssProperties = new SSUIConnectionProperties(ssnode);
    	ssProperties.addToHelper(helper);

    }
    
    
    /**
     * Returns the nearest "SSSiteScope" ancestor. A missing ancestor raises HAS_ERROR with a
     * message formatted from the node's ID, whereas the caller's equivalent message uses names.
     */
    protected static TreeNode getSiteScope(ServletHelper helper, String command, TreeNode node) throws IllegalPropertyValueException
    {
        TreeNode ssnode;
        
 		ssnode = node.findAncestorByType("SSSiteScope");
        if ( ssnode== null)
        {
			String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_FOUND");
			throw new IllegalPropertyValueException(command + ": " + MessageFormat.format(format, new String[]{node.getID()}), "HAS_ERROR");
        }
        return ssnode;
    }

    
    
    /**
     * Strips the threshold index from the threshold parameters
     *
     */
    protected void fixSitescopeThresholds(Helper helper){
    	// Each of the 3 categories is combined with each of the 3 suffixes, giving 9 parameter
    	// names such as "error-condition0" or "warning-parameter0".
    	String [] thresholdtypes = {"-condition0","-comparison0","-parameter0"};
    	String [] thresholdcategories = {"error","good","warning"};

    	for (int i =0; i < thresholdcategories.length; i++)
    		for (int ttypes = 0; ttypes < thresholdtypes.length; ttypes++)
    			removeThresholdIndex(helper, thresholdcategories[i], thresholdtypes[ttypes]);
    	
    }
    
    /**
     * Reads all values of one parameter, passes them through
     * EnterpriseServerApi.removeThresholdIndex and writes the result back under the same name; a
     * null result leaves the parameter unchanged.
     */
    private void removeThresholdIndex(Helper helper, String thresholdCategory, String thresholdtypes ){
        String []thresholdConditions = helper.getParameterValues(thresholdCategory + thresholdtypes);
        thresholdConditions = EnterpriseServerApi.removeThresholdIndex(thresholdConditions);
        if (thresholdConditions != null)
        	helper.setParameterValues(thresholdCategory + thresholdtypes, thresholdConditions);
    }

}
