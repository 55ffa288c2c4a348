/*
 * Stand-in for the hosting platform's licence adapter factory
 * (com.melsaro.topaz.admincenter.adapters.license.BPMLicensingAdapterFactory).
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class BPMLicensingAdapterFactory {

	public static BPMLicensingAdapter getBPMLicensingAdapter(TACClientsContext context) {
		return new BPMLicensingAdapter();
	}
}
