/*
 * Stand-in for the hosting platform's query runner (com.melsaro.topaz.tmc.datastore.sql.QueryExecutor):
 * runs a select over JDBC as a prepared statement, or over the in-memory management tables when
 * no database is configured; recycle() closes the connection.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.melsaro.topaz.util.DbContext;

public class QueryExecutor {

	private final DbContext context;
	private final SelectQuery query;
	private Connection connection;

	QueryExecutor(DbContext context, SelectQuery query) {
		this.context = context;
		this.query = query;
	}

	public ResultSet executeAndGetResultSet() throws SQLException {
		if (context.getUrl() == null)
			return ManagementTables.select(query);
		connection = DriverManager.getConnection(context.getUrl(), context.getUser(), context.getPassword());
		PreparedStatement statement = connection.prepareStatement(query.toSql());
		for (int i = 0; i < query.conditionValues.size(); i++)
			statement.setObject(i + 1, query.conditionValues.get(i));
		return statement.executeQuery();
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			// nothing more to release
		}
		connection = null;
	}
}
