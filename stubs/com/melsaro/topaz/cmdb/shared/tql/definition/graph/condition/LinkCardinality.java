/* Stand-in for the hosting platform's CMDB client: how many links of a pattern link a node must have (max -1: no limit). */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

public class LinkCardinality {

	private final int linkNumber;
	private final int min;
	private final int max;

	public LinkCardinality(int linkNumber, int min, int max) {
		this.linkNumber = linkNumber;
		this.min = min;
		this.max = max;
	}

	public int getLinkNumber() {
		return linkNumber;
	}

	public boolean accepts(int count) {
		return count >= min && (max < 0 || count <= max);
	}
}
