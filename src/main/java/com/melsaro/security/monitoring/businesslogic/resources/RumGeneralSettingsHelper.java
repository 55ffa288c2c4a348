/*
 * Builds the general-settings attribute item of a RUM engine, and getInstances returns an empty
 * array. getInstance relies on RumHelper.getInstance, so params must be the customer id and the
 * RUM id as Strings.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

/**
 * RUM general setting helper
 */

public class RumGeneralSettingsHelper {

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {
        return new TasResourceItem[0];
    }

    public static TasResourceItem getInstance(Object[] params) {
        TasResourceItem configuration;

        TasResourceItem rum = RumHelper.getInstance(params);
        configuration = TasResourceItem.attribute(rum, "RumGeneralSettings","Rum_GeneralSettings");

        return configuration;
    }

}
