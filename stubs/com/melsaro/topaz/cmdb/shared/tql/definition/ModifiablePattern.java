/* Stand-in for the hosting platform's CMDB client: a pattern being built. */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public class ModifiablePattern implements Pattern {

	private final String description;
	private final String name;
	private final PatternGroupId group;
	private final ModifiablePatternGraph graph;
	private PatternLayout layout;
	private PatternState state;

	public ModifiablePattern(String description, String name, PatternGroupId group, ModifiablePatternGraph graph) {
		this.description = description;
		this.name = name;
		this.group = group;
		this.graph = graph;
	}

	public String getName() {
		return name;
	}

	public ModifiablePatternGraph getPatternGraph() {
		return graph;
	}

	public PatternLayout getLayout() {
		return layout;
	}

	public void setDefaultLayout(PatternLayout layout) {
		this.layout = layout;
	}

	public void setState(PatternState state) {
		this.state = state;
	}
}
