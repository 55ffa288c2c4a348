/*
 * Stand-in for the hosting platform's licence adapter factory
 * (com.melsaro.topaz.admincenter.adapters.license.CMLicensingAdapterFactory).
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class CMLicensingAdapterFactory {

	public static CMLicensingAdapter getCMLicensingAdapter(TACClientsContext context) {
		return new CMLicensingAdapter();
	}
}
