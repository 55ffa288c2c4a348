/*
 * Stand-in for the hosting platform's query factory (com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory).
 */
package com.melsaro.topaz.tmc.datastore.sql;

public class DatabaseQueryFactory {

	public static SelectQuery createSelect() {
		return new SelectQuery();
	}
}
