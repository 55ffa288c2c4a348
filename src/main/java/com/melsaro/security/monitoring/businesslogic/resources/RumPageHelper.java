/*
 * Builds the page attribute item beneath a RUM application, and getInstances returns an empty
 * array. getInstance reuses RumApplicationHelper.getInstance, so params take its three-Integer
 * layout.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

/**
 * RUM page helper
 */

public class RumPageHelper {
    private static Log logger = LogFactory.getEasyLog(RumPageHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {
        return new TasResourceItem[0];        
    }

    public static TasResourceItem getInstance(Object[] params) {
    // Any failure while building the application item, such as a wrong params type, is swallowed
    // and reaches the caller only as a null result.
    try{

        TasResourceItem rumApplication = RumApplicationHelper.getInstance(params);
        return TasResourceItem.attribute(rumApplication,"RumPage","Rum_Pages");
        }catch(Exception ex)
        {
            return null;
        }

    }
}
