/* Stand-in for the hosting platform's CMDB client: builds pattern graphs. */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public final class PatternGraphFactory {

	private PatternGraphFactory() {
	}

	public static ModifiablePatternGraph createModifiableGraph() {
		return new ModifiablePatternGraph();
	}

	public static PatternNode createPatternNode(PatternElementNumber number, ElementCondition condition, boolean visible,
			ModifiableNodeLinksCondition linksCondition) {
		return new PatternNode(number, condition, visible, linksCondition);
	}

	public static PatternLink createPatternLink(PatternElementNumber number, PatternElementNumber end1, PatternElementNumber end2,
			ElementCondition condition, boolean visible, boolean bidirectional) {
		return new PatternLink(number, end1, end2, condition, visible, bidirectional);
	}
}
