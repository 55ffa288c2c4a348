/* Stand-in for the hosting platform's CMDB client: a named value of an object. */
package com.melsaro.topaz.cmdb.shared.model.property;

public class CmdbProperty {

	private final String name;
	private final Object value;

	public CmdbProperty(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
