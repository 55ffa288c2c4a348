/*
 * Returns a TimeOut Values attribute resource attached to a transaction, and enumeration yields
 * nothing.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class TimeOutValueHelper {
    
    private static Log logger = LogFactory.getEasyLog(TimeOutValueHelper.class);
    
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id)  throws Exception{
        return new TasResourceItem[0];
    }
    
    /**
     * params are passed unchanged to TransactionHelper.getInstance, whose item serves as the
     * parent path. They must therefore match what that helper expects, and its exceptions
     * propagate.
     */
    public static TasResourceItem getInstance(Object params[]) throws Exception {
        FullyQualifiedResourceId parent = TransactionHelper.getInstance(params);
        return TasResourceItem.attribute(parent, "TimeOutValue", "TimeOut_Values");
    }
    
    
    
}
