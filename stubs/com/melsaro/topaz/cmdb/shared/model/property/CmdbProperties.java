/* Stand-in for the hosting platform's CMDB client: the properties of an object, by name. */
package com.melsaro.topaz.cmdb.shared.model.property;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class CmdbProperties {

	private final Map<String, CmdbProperty> byName = new TreeMap<String, CmdbProperty>();

	public void add(CmdbProperty property) {
		byName.put(property.getName(), property);
	}

	public CmdbProperty get(String name) {
		return byName.get(name);
	}

	public Collection<CmdbProperty> getAll() {
		return byName.values();
	}

	public String toString() {
		return byName.values().toString();
	}
}
