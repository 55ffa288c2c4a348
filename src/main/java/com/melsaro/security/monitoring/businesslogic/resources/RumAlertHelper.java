package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

/**
 * RUM alert
 */

public class RumAlertHelper {

    /**
     * Always empty; alerts are reached only through getInstance.
     */
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

        TasResourceItem[] ret = new TasResourceItem[0];
        return ret;
    }

    /**
     * params follow RumHelper.getInstance: String customer id, then String RUM id.
     */
    public static TasResourceItem getInstance(Object[] params) throws Exception {

        TasResourceItem parentId = RumHelper.getInstance(params);
        TasResourceItem ret = TasResourceItem.attribute(parentId,"RumAlert","Alerts");

        return ret;
    }
}
