/*
 * Stand-in for the hosting platform's licence adapter factory
 * (com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapterFactory).
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class SitescopeLicensingAdapterFactory {

	public static SitescopeLicensingAdapter getSitescopeLicensingAdapter(TACClientsContext context) {
		return new SitescopeLicensingAdapter();
	}
}
