package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;

import java.util.Vector;

/**
 * This class implements the Element that allows 
 * the user to select alert type upon adding an alert
 * to the system.  
 */

public class AlertTemplateElement extends SelectElement implements PropertyElement {
    
    /**
     * create an AlertTemplateElement.
     * @param helper                parameter map with supporting methods
     * @param prop                  is the encapsulated property description
     * @param readOnly	            is true when the elements are visible only
     *
     * @throws PropertyElementException
     * @throws NoContentException
     */
    public AlertTemplateElement(final Helper helper, final Property prop, final boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, false, readOnly);
    }

    /**
     * Extract the SiteScope connection data from the request state, and use that data to
     * retrieve the alert template list.
     * @throws PropertyElementException 
     */
    public Vector getOptions() throws PropertyElementException {
        String type;
        
        final MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree"); 
        // A missing maintree context or unknown activeid fails here with NullPointerException.
        final TreeNode item = mainTreeContext.getNode(helper.getParameterValue("activeid"));        
        AddSSInfoToHelper(item);
        
        final SSConnectionProperties props = new SSUIConnectionProperties(this.helper);
        type = helper.getParameterValue("itemtype");
        final EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        final ESRtn rtn = sses.getAlertTemplateList(props, type);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving template list from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
        } else {
            return ((Vector)rtn.getValue());
        }
    }

    /**
     * Copies host, port, account, login, password, version and SSL flag of the nearest SiteScope
     * ancestor into the helper, overwriting any values already there.
     */
    private void AddSSInfoToHelper(final TreeNode node) throws PropertyElementException {
        
        final GenericEnterpriseServerApi genericEnterpriseServerApi = GenericEnterpriseServerApi.getInstance();
        final String nodeID = node.getID();
        TreeNode treeNode;
        try {
            treeNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(nodeID);
        }
        catch (GenericEnterpriseException e) {            
            throw new PropertyElementException("Error retrieving node with id=" + nodeID, e);
        }
        // With assertions disabled a node lacking a SiteScope ancestor fails with
        // NullPointerException on the next line.
        final TreeNode siteScopeNode = genericEnterpriseServerApi.getItemAncestorByType(treeNode, "SSSiteScope");
        assert siteScopeNode != null: "SiteScope node = null";
        
        helper.setParameterValue("SELECT_SSHost", siteScopeNode.getProperty("host"));
        helper.setParameterValue("SELECT_SSPort", siteScopeNode.getProperty("port"));
        helper.setParameterValue("SELECT_SSAcount", siteScopeNode.getProperty("ssAccount"));
        helper.setParameterValue("SELECT_SSLogin", siteScopeNode.getProperty("ssLogin"));
        helper.setParameterValue("SELECT_SSPassword", siteScopeNode.getProperty("ssPassword"));
        helper.setParameterValue("SELECT_SSVersion", siteScopeNode.getProperty("ssVersion"));
        helper.setParameterValue("SELECT_SS_SSL", siteScopeNode.getProperty("ssl"));
    }    
}
