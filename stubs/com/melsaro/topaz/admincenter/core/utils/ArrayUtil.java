/*
 * Stand-in for the hosting platform's array helper (com.melsaro.topaz.admincenter.core.utils.ArrayUtil).
 */
package com.melsaro.topaz.admincenter.core.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ArrayUtil {

	public static Set toSet(Object[] values) {
		return values == null ? new HashSet() : new HashSet(Arrays.asList(values));
	}

	/** A set of Integer. */
	public static Set toSet(int[] values) {
		Set set = new HashSet();
		if (values != null)
			for (int i = 0; i < values.length; i++)
				set.add(Integer.valueOf(values[i]));
		return set;
	}
}
