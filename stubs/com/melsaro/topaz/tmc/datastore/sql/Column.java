/*
 * Stand-in for a column of the hosting platform's SQL kit (com.melsaro.topaz.tmc.datastore.sql).
 */
package com.melsaro.topaz.tmc.datastore.sql;

public class Column {

	private final Table table;
	private final String name;

	public Column(Table table, String name) {
		this.table = table;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	String getQualifiedName() {
		return table.getName() + "." + name;
	}
}
