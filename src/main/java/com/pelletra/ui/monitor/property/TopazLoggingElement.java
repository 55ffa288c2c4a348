/*
 * Radio buttons for a logging choice. When a new item is being added, they preselect a default
 * that is worked out once from the parent's ancestor server node and a connection check. Otherwise
 * the checked state is left as the superclass sets it.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.form.RadioInput;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

/**
 * This class renders the radio buttons specifically for the topaz logging 
 * enumerated setting, preselecting a default when adding.  
 */
public class TopazLoggingElement extends EnumeratedRadioElement {

    /**
     * Null until computed. It stays null outside add mode, so no checked attribute is touched
     * then.
     */
    String defaultVal = null;
    private static final String LOG_EVERYTHING = "logEverything";
    private static final String NOT_LOG = "_notLogToTopaz";
	
    public TopazLoggingElement(Helper h, Property p, boolean readOnly) {
	super(h, p, readOnly);
    }

    public RadioInput addRadioInput(String value, String label) 
    {
	// The lookup runs on the first radio added in add mode; later calls reuse defaultVal.
	if ("add".equals(helper.getParameter("propertyformstate")) && defaultVal == null) {
	    findDefaultValueForAdd();
	}

	RadioInput ri = super.addRadioInput(value, label);
    	
	// Exactly the option matching defaultVal is checked, and every other option has checked
	// removed.
	if (defaultVal != null) {
	    if (value.equals(defaultVal)) {
		ri.setAttribute("checked");
	    } else {
		ri.removeAttribute("checked");
	    }
	}
	return ri;
    }
	
    private void findDefaultValueForAdd()
    {
	SSConnectionProperties props = new SSUIConnectionProperties(helper);
	TreeNode parentNode = null;
	String serverAddress = "";
	TreeNode sisNode = null;
	// A lookup failure raised as GenericEnterpriseException falls back to LOG_EVERYTHING without
	// making the connection check.
	try {
	    parentNode = GenericEnterpriseServerApi.getInstance().getObject((String)helper.getParameter("SELECT_parentID"), 
									    true, (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
	    if (parentNode != null) {
		sisNode = parentNode.findAncestorByType("SSSiteScope");
	    }
	    if (sisNode != null) {
		serverAddress = sisNode.getProperty("ptopazAdminServer");
	    }
	} catch (GenericEnterpriseException e) {
	    defaultVal = LOG_EVERYTHING;
	    return;
	}
	// serverAddress stays empty when no parent or matching ancestor is found, and the check is
	// still made.
	ESRtn rtn = EnterpriseServerApi.getInstance().isSiteScopeTopazConnected(props,
										serverAddress);
	// LOG_EVERYTHING is kept unless the check succeeds and reports false, which selects NOT_LOG.
	defaultVal = LOG_EVERYTHING;
	if (rtn.isOkay()) {
	    Boolean b = (Boolean)rtn.getValue();
	    if (b.booleanValue()) {
		defaultVal = LOG_EVERYTHING;
	    } else {
		defaultVal = NOT_LOG;
	    }
	}
    }			
}
