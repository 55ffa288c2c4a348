package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Map;

/**
 * List element offering one replication-time option per domain controller named in a
 * comma-separated parameter.
 */
public class ADReplicationThresholdListElement extends EnumeratedListElement {

    /*
     * this constant represent the possible names of the preplicatingDomainControllers parameter when it
     * is come as sub group of the current wizard
     */
    private static final String msPreplicatingDomainControllers = "preplicatingDomainControllers";
    public static Log msLogger = LogFactory.getEasyLog(ADReplicationThresholdListElement.class);

    public ADReplicationThresholdListElement (Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
        addOptionsFromHelper(helper);

    }

    public ADReplicationThresholdListElement (Helper helper) {
        super(helper);
        addOptionsFromHelper(helper);

    }
    /**
     * Option values are "replicationTime" plus the position in the split list, so skipped empty
     * entries leave gaps: "a,,b" yields replicationTime0 and replicationTime2.
     */
    private void addOptionsFromHelper(Helper helper) {

        String dcs = helper.getParameterValue(msPreplicatingDomainControllers);
        // if the controller is built from the property tree it is already part
        // of the helper
        // but if it is part of subgroup - we need to extract the values from
        // the token
        if (dcs == null) {
            // Falls back to the tree node properties when the request does not carry the list; a
            // null result leaves the element with no options added here.
            dcs = getPropertyViaToken(msPreplicatingDomainControllers);
        }

        //now if we have the required information lets build the options.
        if (dcs != null) {
            //split the vars and create options
            String[] dcsa = dcs.split(",");
            for (int i = 0; i < dcsa.length; i++) {
               String dc = dcsa[i];
               if ((dc.length() > 0)) {
            	   addOption("Replication time for " + dc,"replicationTime" + i); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

    /**
     * Returns null when the node lookup fails; the failure is logged rather than thrown.
     */
    private String getPropertyViaToken (String propertyName) {
        //get the id of the current element
        String nodeId = (String) helper.getParameter("activeid");
        //get the token from wich the properties should be taken from
        UserTokenWrapper userToken = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        Map properites = null;
        try {
        	//get the appropriate tree node
            TreeNode node = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(nodeId, false, userToken);
            //get the node properties and check the id
            properites = node.getDataObject().getProperties();
        }
        catch (GenericEnterpriseException e) {
            msLogger.error("ADReplicationThresholdListElement::getPropertyViaToken failed to get node properties " + propertyName + ' ' + e); //$NON-NLS-1$
            return null;
        }
        // With assertions disabled a null map is not caught here and the get below throws
        // NullPointerException.
        assert properites != null;
        return (String) properites.get(propertyName);
    }
}
