/*
 * Returns the single enterprise-wide System Notification Formats attribute resource, and
 * enumeration yields nothing.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

public class SystemNotificationFormatHelper {
    
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id)  throws Exception{
        return new TasResourceItem[0];
    }
    
    /**
     * Ignores params entirely. The item always hangs off the Enterprise, so every call gives the
     * same attribute, built from SystemNotificationFormat and System_Notification_Formats.
     */
    public static TasResourceItem getInstance(Object[] params) {
        FullyQualifiedResourceId parentId = Enterprise.getEnterprise();
        TasResourceItem ret = TasResourceItem.attribute(parentId,
                                                        "SystemNotificationFormat", "System_Notification_Formats");
        return ret;
    }

}
