/* Stand-in for the hosting platform's CMDB client: builds element numbers. */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public final class PatternElementNumberFactory {

	private PatternElementNumberFactory() {
	}

	public static PatternElementNumber createElementNumber(int number) {
		return new PatternElementNumber(number);
	}
}
