/*
 * Stand-in for a select of the hosting platform's SQL kit (com.melsaro.topaz.tmc.datastore.sql.SelectQuery):
 * tables, inner joins, equality conditions and the selected columns.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectQuery {

	/** addCondition operator: equal. */
	public static final int EQUAL = 3;

	final Set tables = new LinkedHashSet();
	final List joins = new ArrayList();
	final List fields = new ArrayList();
	final List conditionColumns = new ArrayList();
	final List conditionValues = new ArrayList();
	boolean distinct;

	SelectQuery() {
	}

	public void addTable(Table table) {
		tables.add(table);
	}

	public void addJoin(Join join) {
		joins.add(join);
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public void addField(Column column) {
		fields.add(column);
	}

	public void addCondition(Column column, int operator, int value) {
		if (operator != EQUAL)
			throw new IllegalArgumentException("unsupported operator " + operator);
		conditionColumns.add(column);
		conditionValues.add(Integer.valueOf(value));
	}

	/** The SQL text, with a ? for each condition value. */
	String toSql() {
		StringBuilder sql = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "");
		for (int i = 0; i < fields.size(); i++)
			sql.append(i > 0 ? ", " : "").append(((Column) fields.get(i)).getQualifiedName());
		sql.append(" FROM ");
		int i = 0;
		for (Object t : tables)
			sql.append(i++ > 0 ? ", " : "").append(((Table) t).getName());
		List where = new ArrayList();
		for (Object j : joins) {
			Join join = (Join) j;
			where.add(join.leftColumn.getQualifiedName() + " = " + join.rightColumn.getQualifiedName());
		}
		for (Object c : conditionColumns)
			where.add(((Column) c).getQualifiedName() + " = ?");
		for (i = 0; i < where.size(); i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append(where.get(i));
		return sql.toString();
	}
}
