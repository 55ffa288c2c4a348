/* Stand-in for the hosting platform's CMDB client: asks for the graph a pattern matches; the answer is kept here. */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public class TqlQueryGetAdHocGraph {

	private final Pattern pattern;
	private final PatternLayout layout;
	private CmdbGraph resultGraph;

	public TqlQueryGetAdHocGraph(Pattern pattern, PatternLayout layout) {
		this.pattern = pattern;
		this.layout = layout;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public PatternLayout getLayout() {
		return layout;
	}

	/** Null until the query has been executed. */
	public CmdbGraph getResultGraph() {
		return resultGraph;
	}

	public void setResultGraph(CmdbGraph resultGraph) {
		this.resultGraph = resultGraph;
	}
}
