/*
 * Stand-in for the hosting platform's management helpers (com.melsaro.topaz.tmc.util.TMCUtil):
 * the management database is the JDBC URL "ManagementDb.url" with "ManagementDb.user" and
 * "ManagementDb.password" (TopazConfiguration).
 */
package com.melsaro.topaz.tmc.util;

import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;

public class TMCUtil {

	public static DbContext getManagementDbContext() {
		TopazConfiguration configuration = TopazConfiguration.getInstance();
		return new DbContext(configuration.get("ManagementDb.url"), configuration.get("ManagementDb.user"),
				configuration.get("ManagementDb.password"));
	}
}
