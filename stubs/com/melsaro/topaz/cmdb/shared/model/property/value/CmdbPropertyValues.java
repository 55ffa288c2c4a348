/* Stand-in for the hosting platform's CMDB client: a list value of a property. */
package com.melsaro.topaz.cmdb.shared.model.property.value;

import java.util.ArrayList;
import java.util.Collection;

public class CmdbPropertyValues extends ArrayList<Object> {

	public CmdbPropertyValues(Collection<?> values) {
		super(values);
	}
}
