/*
 * Lists the concrete report types as text links sorted by label. Under the SiteScope configuration
 * it first drops ReportMonitor, ReportQuick and ReportManagement when the user may not add them
 * beneath the selected item. That check applies only to the "create" operation and only when the
 * session has a user token. Everything that survives is looked up against the request's variants,
 * abstract types are skipped, and the rest are labelled by resource text or class name.
 */
package com.pelletra.ui.monitor;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;

import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SelectReport extends SelectType {
    public SelectReport(Helper helper, List types) { 
    	super(helper, types); 
    }

    public void addLink() {
        SortedMap displayNameMap = new TreeMap();
        String className = null;
        String resourceText;
        String linkText = "";
        PropertyGroup mProp = null;
        Set variants = null;
        
        variants = new StringSet(helper.getParameterValues("variants"));
        
        // The selected parent is the item the permission check is asked about. When the request
        // has none, an empty id is passed instead of null.
        String selectItem = helper.getParameterValue("SELECT_parentID");
        if (selectItem == null) {
        	selectItem = "";
        }
        
        for (int i=0; i<types.size(); i++) {
        	className = (String)types.get(i);

        	// we don't allow to add the report objects here unless we have the proper permissions from ACLs
        	UserTokenWrapper utw = null;
        	// Outside the SiteScope configuration no permission filtering happens. The cast
        	// requires the helper to be a FlipperHelper, or a ClassCastException is thrown.
        	if (ConfigManager.getInstance().isSiteScope()) {
        	    utw = (UserTokenWrapper)((FlipperHelper)helper).getSessionParameter("com.pelletra.tree.UserTokenWrapper");
	        	// A type is skipped only when all hold: a token exists, the operation is "create",
	        	// and the type is one of the three report classes whose add is denied. For
	        	// example, if operation=create and adding ReportQuick is denied for the selected
	        	// item, ReportQuick is skipped while the other types continue. If the token is
	        	// missing, nothing is filtered.
	        	if (utw != null && 
	        			helper.getParameterValue("operation") != null  && helper.getParameterValue("operation").equals("create") &&
	        			((className.equals("ReportMonitor") && !utw.getAuthorizationManager().isOperationAllowed(selectItem, Operation.OPERATION_ADD, "ReportMonitor")) ||
	        			(className.equals("ReportQuick") && !utw.getAuthorizationManager().isOperationAllowed(selectItem, Operation.OPERATION_ADD, "ReportQuick")) ||
	        			(className.equals("ReportManagement") && !utw.getAuthorizationManager().isOperationAllowed(selectItem, Operation.OPERATION_ADD, "ReportManagement")))) {
	        		// we should skip adding this report object
	                    continue;
	        	}
        	}
        	// The property lookup happens only after the permission check, so skipped types are
        	// never looked up.
        	mProp = EnterpriseServerApi.getInstance().getPropertiesFor(variants, className);
            
            if (!mProp.isAbstract()) {
                resourceText =
                    UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem");
                
                if (resourceText.equals("") )
                    linkText = className;
                else
                    linkText = resourceText;
                
                displayNameMap.put(linkText, className);
            }
        }
        addLinks(displayNameMap);
    }
}
