/*
 * Stand-in for the hosting platform's id generator (com.melsaro.topaz.admincenter.api.idgenerator.IDGenApi):
 * hands out blocks of ids that never overlap within a namespace and key.
 */
package com.melsaro.topaz.admincenter.api.idgenerator;

import com.melsaro.topaz.admincenter.common.AdminCenterData;

public class IDGenApi {

	/** Reserves size ids and returns the first of them. */
	public static long getRange(String namespace, String key, int size) {
		if (size < 1)
			throw new IllegalArgumentException("a range needs at least one id");
		return AdminCenterData.next("idgen/" + namespace + "/" + key, size);
	}
}
