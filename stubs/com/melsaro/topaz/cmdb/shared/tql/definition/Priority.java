/* Stand-in for the hosting platform's CMDB client: the priority of a pattern. */
package com.melsaro.topaz.cmdb.shared.tql.definition;

public class Priority {

	public enum PatternPriorityType {
		EXPRESS_PRIORITY, HIGH_PRIORITY, MEDIUM_PRIORITY, LOW_PRIORITY
	}
}
