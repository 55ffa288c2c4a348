/* Stand-in for the hosting platform's CMDB client: builds patterns and their states. */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

public final class PatternDefinitionFactory {

	private PatternDefinitionFactory() {
	}

	public static ModifiablePattern createPattern(String description, String name, PatternGroupId group, ModifiablePatternGraph graph) {
		return new ModifiablePattern(description, name, group, graph);
	}

	public static PatternState createPatternState(boolean active, boolean persistent, PatternPriorityType priority, boolean subscribed) {
		return new PatternState(active, persistent, priority, subscribed);
	}
}
