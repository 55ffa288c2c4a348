/* Stand-in for the hosting platform's CMDB client: builds id sets. */
package com.melsaro.topaz.cmdb.shared.model.object.id.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

public final class CmdbObjectIdsFactory {

	private CmdbObjectIdsFactory() {
	}

	public static CmdbObjectIds create() {
		return new CmdbObjectIds();
	}
}
