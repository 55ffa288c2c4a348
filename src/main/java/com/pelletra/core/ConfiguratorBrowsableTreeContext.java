/*
 * Builds a browsable counter tree for the configurator from request parameters. The constructor
 * reads the pasted template from the session and collects the property names the request may
 * carry. For the two get-counters commands it packs those values, the selected variants and the
 * monitor type into a connection-parameter map, substitutes them into the template, and makes the
 * counter hierarchy returned by the enterprise server the root. Other commands get a blank root.
 * getSelectedNodesAndConfiguratorCounters later reads the selection back, keyed by node ID.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.servlet.ConfiguratorBrowsableCounterHandler;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.TemplateContainerWrapper;
import com.pelletra.util.StringSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ConfiguratorBrowsableTreeContext extends BrowsableTreeContext {
    private String monitorType;
    private TemplateContainerWrapper templateContainer;
    
    public ConfiguratorBrowsableTreeContext(Helper helper, String monType) throws NoContentException {
        super();
        
        monitorType = monType;
        
        templateContainer = 
            (TemplateContainerWrapper)helper.getSessionParameter("pastedtemplate");

        List list =
            getPropertyNameList(helper);
            
        
        String command = helper.getParameterValue("command");
        
        // With no property names the root is not set here at all.
        if (list.size() > 0) {

            HashMap params = new SSUIConnectionProperties(helper).toHashMap();

            if ("configuratorgetcounters".equals(command) ||
                "configuratorgetcountersfromdialog".equals(command)) {
                createParametersForGetCounters(list, helper, params, command);
            
                // Must follow createParametersForGetCounters, since the template's variables are
                // replaced using the map it has just filled.
                templateContainer.replaceTemplateVariablesWithPropertyNames(
                    params,
                    monitorType
                );
            
                EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
                ESRtn rtn = sses.
                    getTransformedAvailableCountersBrowseHierarchy(params);
                // A result that is neither okay nor an error leaves the root unset without
                // throwing.
                if (rtn.isOkay()) {
                    setRoot((TreeNode)rtn.getValue());
                } else if (rtn.isError()) {
                    throw new NoContentException(rtn.appMsg());
                }
            
            } else {
            
                // create a blank root node
                setRoot(new TreeNode("counter"));
            }
        }
    }
    
    private void createParametersForGetCounters(
        List list, Helper helper, HashMap params, String command) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            String propName = (String)iter.next();
            String value = helper.getParameterValue(propName);
            // Null and empty values are skipped, so the server sees only properties the request
            // actually filled.
            if (value != null && !"".equals(value)) {
                params.put(propName, value);
            }
        }

        // transform the variants into a string array and send it in the params
	
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        String[] variantStrArray = variants.toStringArray(); 
        // Variants from the request go through a StringSet before becoming the array stored in the
        // map.
        params.put("variants", variantStrArray);

        params.put("monitorType", monitorType);
        
        // Only the plain command asks the server to reload counters; the from-dialog command
        // leaves this key absent.
        if ("configuratorgetcounters".equals(command)) {
            params.put("reloadCounters", "true");
        }
    }
    
    /**
     * Return a list of property names which parameters in
     * the request my contain and which will also be contained by
     * the TemplateContainerWrapper.
     */
    protected List getPropertyNameList(Helper helper) {
        return ConfiguratorBrowsableCounterHandler.getPropertyNames(helper);
    }
	
	public TreeNode getRoot() {
		return super.getRoot();
	}

	public TreeNode getUpdatedRoot() {
		return super.getUpdatedRoot();
	}
    
    public HashMap getSelectedNodesAndConfiguratorCounters() {
        HashMap selectedNodesAndCounters = new HashMap();
        Collection selectedNodes = getSelectedNodes();
        for (Iterator i = selectedNodes.iterator(); i.hasNext();) {
            TreeNode selected = (TreeNode)i.next();
            String[] configuratorCounters = selected.getPropertyArray(
                "configuratorCounters"
            );
            // Nodes without counters are omitted, so the map holds only selected node IDs mapped
            // to non-empty counter arrays.
            if (configuratorCounters != null && configuratorCounters.length > 0) {
                selectedNodesAndCounters.put(selected.getID(),
                    configuratorCounters); 
            }
        }
        return selectedNodesAndCounters;
    }
    
}
