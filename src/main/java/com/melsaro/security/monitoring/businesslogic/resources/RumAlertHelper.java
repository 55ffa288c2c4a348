/*
 * Builds the Alerts attribute item of a RUM engine, and getInstances returns an empty array.
 * getInstance delegates to RumHelper.getInstance, so params must hold the customer id and the RUM
 * id as Strings.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

/**
 * RUM alert
 */

public class RumAlertHelper {

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

        return new TasResourceItem[0];
    }

    public static TasResourceItem getInstance(Object[] params) throws Exception {

        TasResourceItem parentId = RumHelper.getInstance(params);
        return TasResourceItem.attribute(parentId,"RumAlert","Alerts");
    }
}
