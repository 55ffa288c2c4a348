/* Stand-in for the hosting platform's CMDB client: the number that names a node, link or layout entry of a pattern. */
package com.melsaro.topaz.cmdb.shared.tql.definition.id;

public class PatternElementNumber {

	private final int number;

	public PatternElementNumber(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	public boolean equals(Object o) {
		return o instanceof PatternElementNumber && ((PatternElementNumber) o).number == number;
	}

	public int hashCode() {
		return number;
	}
}
