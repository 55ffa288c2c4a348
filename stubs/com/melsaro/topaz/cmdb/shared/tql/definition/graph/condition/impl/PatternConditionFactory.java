/* Stand-in for the hosting platform's CMDB client: builds pattern conditions. */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;

public final class PatternConditionFactory {

	private PatternConditionFactory() {
	}

	public static ElementCondition createElementCondition(String className, boolean derived) {
		return new ElementCondition(className, derived);
	}

	public static LinkCardinality createLinkCardinality(int linkNumber, int min, int max) {
		return new LinkCardinality(linkNumber, min, max);
	}

	public static ModifiableNodeLinksCondition createNodeLinksCondition() {
		return new ModifiableNodeLinksCondition();
	}
}
