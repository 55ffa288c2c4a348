/* Stand-in for the hosting platform's CMDB client: a node of a pattern. */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class PatternNode {

	private final PatternElementNumber number;
	private final ElementCondition condition;
	private final boolean visible;
	private final ModifiableNodeLinksCondition linksCondition;

	public PatternNode(PatternElementNumber number, ElementCondition condition, boolean visible, ModifiableNodeLinksCondition linksCondition) {
		this.number = number;
		this.condition = condition;
		this.visible = visible;
		this.linksCondition = linksCondition;
	}

	public PatternElementNumber getNumber() {
		return number;
	}

	public ElementCondition getCondition() {
		return condition;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Null when the node puts no demand on its links. */
	public ModifiableNodeLinksCondition getLinksCondition() {
		return linksCondition;
	}
}
