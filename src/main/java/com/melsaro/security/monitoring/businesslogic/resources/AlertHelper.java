/*
 * Alert items have no children here. getInstance passes the same params to ProfileHelper, so their
 * layout follows that helper, and attaches the alert item beneath the resulting profile item.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class AlertHelper {

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id)
		throws Exception {
		return new TasResourceItem[0];
	}
	public static TasResourceItem getInstance(Object[] params)
		throws Exception {
		TasResourceItem profile = ProfileHelper.getInstance(params);
		TasResourceItem ret =
			TasResourceItem.attribute(profile, "Alert", "Alerts");
		return ret;
	}
}
