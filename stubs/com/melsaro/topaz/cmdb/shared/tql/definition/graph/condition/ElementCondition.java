/* Stand-in for the hosting platform's CMDB client: matches elements of a class, or also of its subclasses when derived. */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

public class ElementCondition {

	private final String className;
	private final boolean derived;

	public ElementCondition(String className, boolean derived) {
		this.className = className;
		this.derived = derived;
	}

	public String getClassName() {
		return className;
	}

	public boolean isDerived() {
		return derived;
	}
}
