/* Stand-in for the hosting platform's CMDB client: the group a pattern is filed in. */
package com.melsaro.topaz.cmdb.shared.tql.definition.group;

public class PatternGroupId {

	public static final PatternGroupId PATTERN_GROUP_ALL = new PatternGroupId("All");

	private final String name;

	public PatternGroupId(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
