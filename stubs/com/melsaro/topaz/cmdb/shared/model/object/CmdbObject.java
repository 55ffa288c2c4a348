/* Stand-in for the hosting platform's CMDB client: an object (configuration item): id, type and properties. */
package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

public class CmdbObject {

	private final CmdbObjectID id;
	private final String type;
	private final CmdbProperties properties;

	public CmdbObject(CmdbObjectID id, String type, CmdbProperties properties) {
		this.id = id;
		this.type = type;
		this.properties = properties;
	}

	public CmdbObjectID getID() {
		return id;
	}

	public String getType() {
		return type;
	}

	public CmdbProperty getProperty(String name) {
		return properties.get(name);
	}

	public CmdbProperties getProperties() {
		return properties;
	}

	public String toString() {
		return type + "[" + id + "]" + properties;
	}
}
