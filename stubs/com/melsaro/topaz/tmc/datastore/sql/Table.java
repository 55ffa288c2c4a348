/*
 * Stand-in for a table of the hosting platform's SQL kit (com.melsaro.topaz.tmc.datastore.sql).
 */
package com.melsaro.topaz.tmc.datastore.sql;

public class Table {

	private final String name;

	public Table(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
