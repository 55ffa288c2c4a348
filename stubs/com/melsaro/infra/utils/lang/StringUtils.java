/*
 * Stand-in for the hosting platform's string helpers (com.melsaro.infra.utils.lang.StringUtils).
 */
package com.melsaro.infra.utils.lang;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
