/* Stand-in for the hosting platform's CMDB client: a link of a pattern, from node end1 to node end2. */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class PatternLink {

	private final PatternElementNumber number;
	private final PatternElementNumber end1;
	private final PatternElementNumber end2;
	private final ElementCondition condition;
	private final boolean visible;
	private final boolean bidirectional;

	public PatternLink(PatternElementNumber number, PatternElementNumber end1, PatternElementNumber end2,
			ElementCondition condition, boolean visible, boolean bidirectional) {
		this.number = number;
		this.end1 = end1;
		this.end2 = end2;
		this.condition = condition;
		this.visible = visible;
		this.bidirectional = bidirectional;
	}

	public PatternElementNumber getNumber() {
		return number;
	}

	public PatternElementNumber getEnd1() {
		return end1;
	}

	public PatternElementNumber getEnd2() {
		return end2;
	}

	public ElementCondition getCondition() {
		return condition;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isBidirectional() {
		return bidirectional;
	}
}
