/*
 * Resolves RUM applications as authorization resources beneath a RUM engine, which sits under a
 * customer. Enumeration asks the RUM business layer for the engine's applications. Single lookup
 * builds the item from the ids in params without querying anything, and parents it on the engine
 * item from Rum.getRum. A private tree lookup by globalid follows the same pattern as the profile
 * helper.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.api.resources.Rum;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperImpl;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;

import java.util.List;

/**
 * RUM Application helper
 */

public class RumApplicationHelper {
    private static Log logger = LogFactory.getEasyLog(RumApplicationHelper.class);

         public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception
    {
        FullyQualifiedResourceId parent = Id.getParentPath();
        // Id must be an application-type path whose parent is the RUM engine and whose grandparent
        // is the customer. Both ids must be Strings.
        String engineId = (String)Id.getParentPath().getResourceId().getId();
        String customerId = (String) Id.getParentPath().getParentPath().getResourceId().getId();

        RUMHelper helper = new RUMHelperImpl();

        // The engine id string is parsed into an Integer, so a non-numeric id throws
        // NumberFormatException.
        Application[] applications = helper.getApplications(new Integer(engineId),null);

        TasResourceItem[] ret = new TasResourceItem[applications.length];

        for (int i = 0; i < applications.length; i++)
        {
            // Each item's id is the application's numeric id as a string, typed like Id, and its
            // name is the application name. All items share the engine path as their parent.
            ResourceId apllicationInstanceResId = new ResourceId(String.valueOf(applications[i].getId()),Id.getResourceId().getResourceType());
            ret[i] = new TasResourceItem(parent, apllicationInstanceResId, applications[i].getName());
        }

        return ret;
    }

    private static TreeNode getApplicationNode(String applicationId) throws Exception
    {
           TreeNode applicationNode = null;
            List nodes = MonitoringIntegrationAdapterUtils.findItem("e=SSEnterprise", "(&(p=*)(globalid=" + applicationId + "))", true);

            // Returns null when nothing matches, and the first node when several do.
            if (nodes.size() == 0) return applicationNode;

            applicationNode = (TreeNode)nodes.get(0);

        return applicationNode;

    }

    public static TasResourceItem getInstance(Object[] params) throws Exception {

        // params must hold three Integers: customer id, RUM id and application id. For example,
        // {7, 3, 15} gives an item with id 15 under RUM 3 of customer 7.
        int customerId = ((Integer) params[ 0 ]).intValue();
        int rumId = ((Integer)params[1]).intValue();

        Integer applicationId = (Integer)params[2];

        TasResourceItem rum = Rum.getRum(customerId, rumId);

        ResourceId resourceId = new ResourceId(applicationId.toString(), "RumApplication");
        return new TasResourceItem(rum, resourceId, "Rum_Applications");
    }

}
