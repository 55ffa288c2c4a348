/*
 * Stand-in for a join of the hosting platform's SQL kit (com.melsaro.topaz.tmc.datastore.sql.Join):
 * left.leftColumn = right.rightColumn; type 0 is an inner join.
 */
package com.melsaro.topaz.tmc.datastore.sql;

public class Join {

	final Table left;
	final Table right;
	final Column leftColumn;
	final Column rightColumn;

	public Join(Table left, Table right, Column leftColumn, Column rightColumn, int type) {
		if (type != 0)
			throw new IllegalArgumentException("only inner joins (0) are supported");
		this.left = left;
		this.right = right;
		this.leftColumn = leftColumn;
		this.rightColumn = rightColumn;
	}
}
