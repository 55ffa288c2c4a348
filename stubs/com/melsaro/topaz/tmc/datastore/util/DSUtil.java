/*
 * Stand-in for the hosting platform's data-store helpers (com.melsaro.topaz.tmc.datastore.util.DSUtil).
 */
package com.melsaro.topaz.tmc.datastore.util;

import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;

public class DSUtil {

	public static void recycle(QueryExecutor executor) {
		if (executor != null)
			executor.close();
	}

	/** A query holds no resources. */
	public static void recycle(SelectQuery query) {
	}
}
