/* Stand-in for the hosting platform's CMDB client: builds id sets. */
package com.melsaro.topaz.cmdb.shared.model.link.id.impl;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;

public final class CmdbLinkIdsFactory {

	private CmdbLinkIdsFactory() {
	}

	public static CmdbLinkIds create() {
		return new CmdbLinkIds();
	}
}
