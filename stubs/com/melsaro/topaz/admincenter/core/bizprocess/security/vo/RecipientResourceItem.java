/*
 * Stand-in for the hosting platform's recipients authorization resource; gives its type name.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

public final class RecipientResourceItem {

	private RecipientResourceItem() {
	}

	public static String getResourceName() {
		return "Recipients";
	}
}
