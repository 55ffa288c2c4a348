/* Stand-in for the hosting platform's CMDB client: builds properties of the value types the CMDB stores. */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.Date;

public final class CmdbPropertyFactory {

	private CmdbPropertyFactory() {
	}

	public static CmdbProperties createProperties() {
		return new CmdbProperties();
	}

	public static CmdbProperty createProperty(String name, String value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, Integer value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, Long value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, Float value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, Double value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, Boolean value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, Date value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, byte[] value) {
		return new CmdbProperty(name, value);
	}

	public static CmdbProperty createProperty(String name, CmdbPropertyValues value) {
		return new CmdbProperty(name, value);
	}
}
