/*
 * Builds the end-user attribute item of a RUM engine, and getInstances returns an empty array. The
 * item comes from RumHelper.getInstance, so params must hold the customer id and the RUM id as
 * Strings; the attribute uses the RumEndUser and Rum_EndUser names.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

/**
 * RUM end user helper
 */

public class RumEndUserHelper {
    private static Log logger = LogFactory.getEasyLog(RumEndUserHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {
        return new TasResourceItem[0];
    }

    public static TasResourceItem getInstance(Object[] params) {

        TasResourceItem rum = RumHelper.getInstance(params);
        return TasResourceItem.attribute(rum, "RumEndUser", "Rum_EndUser");
    }

}
