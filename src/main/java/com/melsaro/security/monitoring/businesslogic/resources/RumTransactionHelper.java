/*
 * Builds the transaction attribute item beneath a RUM application, and getInstances returns an
 * empty array. getInstance reuses RumApplicationHelper.getInstance, so params must be three
 * Integers: customer, RUM and application ids.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

/**
 * RUM Transaction helper
 */

public class RumTransactionHelper {
    private static Log logger = LogFactory.getEasyLog(RumTransactionHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

        return new TasResourceItem[0];
    }

    public static TasResourceItem getInstance(Object[] params) {
    // Any exception, including a ClassCastException from wrong params, turns into a null return,
    // so callers must check for null.
    try{

        TasResourceItem rumApplication = RumApplicationHelper.getInstance(params);
        return TasResourceItem.attribute(rumApplication,"RumTransaction","Rum_Transaction");

    }catch(Exception ex)
    {
        return null;
    }
    }
}
