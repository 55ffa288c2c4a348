/* Stand-in for the hosting platform's CMDB client: builds an object of a known id. */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

public final class CmdbObjectFactory {

	private CmdbObjectFactory() {
	}

	public static CmdbObject createObject(CmdbObjectID id, String type) {
		return new CmdbObject(id, type, new CmdbProperties());
	}
}
