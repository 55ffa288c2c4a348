/* Stand-in for the hosting platform's CMDB client: a query pattern (TQL). */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public interface Pattern {

	String getName();

	ModifiablePatternGraph getPatternGraph();

	PatternLayout getLayout();
}
