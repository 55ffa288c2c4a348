/*
 * Stand-in for the hosting platform's management database when none is configured: the profile
 * (session) tables read from the admin-center data. SESSIONS holds the profiles; USER_SESSIONS
 * gives every user of a customer each profile of that customer. A select is evaluated over these
 * rows and answered as a JDK CachedRowSet.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;

class ManagementTables {

	/** The rows of a table, each a map from qualified column name to value. */
	private static List rows(Table table) throws SQLException {
		List rows = new ArrayList();
		for (int customerId = 1; AdminCenterData.getCustomer(customerId) != null; customerId++) {
			for (Object p : AdminCenterData.getProfiles(customerId, 0)) {
				AdminCenterData.Profile profile = (AdminCenterData.Profile) p;
				if (table == DBScheme.MngObj.SESSIONS) {
					rows.add(row(new Column[] { DBScheme.MngObj.SESSIONS_cols.SESSION_ID, DBScheme.MngObj.SESSIONS_cols.SESSION_NAME,
							DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID },
							new Object[] { Integer.valueOf(profile.id), profile.name, Integer.valueOf(profile.type), Integer.valueOf(customerId) }));
				} else if (table == DBScheme.MngObj.USERSESSIONS) {
					for (Object u : AdminCenterData.getUsers(customerId))
						rows.add(row(new Column[] { DBScheme.MngObj.USERSESSIONS_cols.US_SESSIONID, DBScheme.MngObj.USERSESSIONS_cols.US_USERID },
								new Object[] { Integer.valueOf(profile.id), Integer.valueOf(((AdminCenterData.User) u).id) }));
				} else {
					throw new SQLException("no table " + table.getName());
				}
			}
		}
		return rows;
	}

	private static Map row(Column[] columns, Object[] values) {
		Map row = new HashMap();
		for (int i = 0; i < columns.length; i++)
			row.put(columns[i].getQualifiedName(), values[i]);
		return row;
	}

	static ResultSet select(SelectQuery query) throws SQLException {
		List combined = new ArrayList();
		combined.add(new HashMap());
		for (Object t : query.tables) {
			List next = new ArrayList();
			for (Object left : combined)
				for (Object right : rows((Table) t)) {
					Map row = new HashMap((Map) left);
					row.putAll((Map) right);
					next.add(row);
				}
			combined = next;
		}
		Set result = query.distinct ? new LinkedHashSet() : null;
		List selected = new ArrayList();
		for (Object r : combined) {
			Map row = (Map) r;
			if (!matches(query, row))
				continue;
			Object[] values = new Object[query.fields.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = row.get(((Column) query.fields.get(i)).getQualifiedName());
			if (result == null || result.add(Arrays.asList(values)))
				selected.add(values);
		}
		return rowSet(query.fields, selected);
	}

	private static boolean matches(SelectQuery query, Map row) {
		for (Object j : query.joins) {
			Join join = (Join) j;
			Object left = row.get(join.leftColumn.getQualifiedName());
			if (left == null || !left.equals(row.get(join.rightColumn.getQualifiedName())))
				return false;
		}
		for (int i = 0; i < query.conditionColumns.size(); i++)
			if (!query.conditionValues.get(i).equals(row.get(((Column) query.conditionColumns.get(i)).getQualifiedName())))
				return false;
		return true;
	}

	private static ResultSet rowSet(List fields, List rows) throws SQLException {
		RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
		meta.setColumnCount(fields.size());
		for (int i = 0; i < fields.size(); i++) {
			String name = ((Column) fields.get(i)).getName();
			meta.setColumnName(i + 1, name);
			meta.setColumnLabel(i + 1, name);
			boolean number = !rows.isEmpty();
			for (Object r : rows)
				number &= ((Object[]) r)[i] instanceof Integer;
			meta.setColumnType(i + 1, number ? Types.INTEGER : Types.VARCHAR);
		}
		CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
		rowSet.setMetaData(meta);
		for (Object r : rows) {
			Object[] values = (Object[]) r;
			rowSet.moveToInsertRow();
			for (int i = 0; i < values.length; i++)
				rowSet.updateObject(i + 1, values[i]);
			rowSet.insertRow();
			rowSet.moveToCurrentRow();
		}
		rowSet.beforeFirst();
		return rowSet;
	}
}
