/* Stand-in for the hosting platform's CMDB client: builds layouts. */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public final class PatternLayoutFactory {

	private PatternLayoutFactory() {
	}

	public static PatternLayout createLayout() {
		return new PatternLayout();
	}

	public static ElementLayout createElementSimpleLayout() {
		return new ElementLayout();
	}
}
