/*
 * Stand-in for the hosting platform's query-runner factory (com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory).
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DbContext;

public class QueryExecutorFactory {

	public static QueryExecutor create(DbContext context, SelectQuery query) {
		return new QueryExecutor(context, query);
	}
}
