/* Stand-in for the hosting platform's CMDB client: the nodes and links of a pattern. */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import java.util.ArrayList;
import java.util.List;

public class ModifiablePatternGraph {

	private final List<PatternNode> nodes = new ArrayList<PatternNode>();
	private final List<PatternLink> links = new ArrayList<PatternLink>();

	public void addNode(PatternNode node) {
		nodes.add(node);
	}

	public void addLink(PatternLink link) {
		links.add(link);
	}

	public List<PatternNode> getNodes() {
		return nodes;
	}

	public List<PatternLink> getLinks() {
		return links;
	}
}
