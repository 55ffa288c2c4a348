/* Stand-in for the hosting platform's CMDB client: shared constants. */
package com.melsaro.topaz.cmdb.shared.base;

public interface CmdbConstants {

	interface Property {

		/** Value of a property that is defined but has no value. */
		Object EmptyValue = new Object() {
			public String toString() {
				return "";
			}
		};
	}
}
