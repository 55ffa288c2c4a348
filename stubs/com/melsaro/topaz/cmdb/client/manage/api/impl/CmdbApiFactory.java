/* Stand-in for the hosting platform's CMDB client: gives the API of the in-process CMDB server. */
package com.melsaro.topaz.cmdb.client.manage.api.impl;

import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;

public final class CmdbApiFactory {

	private CmdbApiFactory() {
	}

	public static CmdbApi createCMDBAPI() {
		return CmdbServer.getInstance();
	}
}
