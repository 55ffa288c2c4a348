/*
 * Stand-in for the hosting platform's query runner (com.melsaro.topaz.tmc.datastore.sql.QueryExecutor):
 * runs a select over JDBC as a prepared statement; recycle() closes the connection.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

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
			throw new SQLException("no management database is configured");
		connection = DriverManager.getConnection(context.getUrl(), context.getUser(), context.getPassword());
		PreparedStatement statement = connection.prepareStatement(query.toSql());
		List values = query.getValues();
		for (int i = 0; i < values.size(); i++)
			statement.setObject(i + 1, values.get(i));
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
