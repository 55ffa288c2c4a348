/* Stand-in for the hosting platform's CMDB client: the element layouts of a pattern, by element number. */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.util.HashMap;
import java.util.Map;

public class PatternLayout {

	private final Map<PatternElementNumber, ElementLayout> layouts = new HashMap<PatternElementNumber, ElementLayout>();

	public void setElementLayout(PatternElementNumber number, ElementLayout layout) {
		layouts.put(number, layout);
	}

	public ElementLayout getElementLayout(PatternElementNumber number) {
		return layouts.get(number);
	}
}
