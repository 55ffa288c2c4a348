/* Stand-in for the hosting platform's CMDB client: the link cardinalities a node must meet. */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import java.util.ArrayList;
import java.util.List;

public class ModifiableNodeLinksCondition {

	private final List<LinkCardinality> cardinalities = new ArrayList<LinkCardinality>();

	public void addLinkCardinality(LinkCardinality cardinality) {
		cardinalities.add(cardinality);
	}

	public List<LinkCardinality> getLinkCardinalities() {
		return cardinalities;
	}
}
