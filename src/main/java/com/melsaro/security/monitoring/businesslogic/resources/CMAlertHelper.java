/*
 * Hides AlertHelper.getInstance so that the alert sits under the profile built by CMProfileHelper.
 * getInstances is inherited, and getMethod still finds it on this class.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class CMAlertHelper extends AlertHelper {


	public static TasResourceItem getInstance(Object[] params)
		throws Exception {
		TasResourceItem profile = CMProfileHelper.getInstance(params);
		TasResourceItem ret =
			TasResourceItem.attribute(profile, "CMAlert", "Alerts");
		return ret;
	}



}
