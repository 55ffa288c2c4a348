/*
 * Stand-in for the hosting platform's link to the monitoring resource provider: the factories of this
 * package ask the monitoring application's resource helper of a type (found by name, as the
 * provider bean does) to build the item, so they build exactly the items the helpers build.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ResourceProvider {

	private static final String HELPERS = "com.melsaro.security.monitoring.businesslogic.resources.";

	private ResourceProvider() {
	}

	static TasResourceItem item(String type, Object[] params) {
		try {
			Method getInstance = Class.forName(HELPERS + type + "Helper").getMethod("getInstance", Object[].class);
			return (TasResourceItem) getInstance.invoke(null, new Object[] { params });
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Cannot build the " + type + " resource", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No resource provider for " + type, e);
		}
	}

	static Object[] ints(int a, int b) {
		return new Object[] { Integer.valueOf(a), Integer.valueOf(b) };
	}

	static Object[] intsAnd(int a, int b, String c) {
		return new Object[] { Integer.valueOf(a), Integer.valueOf(b), c };
	}

	static Object[] text(int a, Object b) {
		return new Object[] { String.valueOf(a), String.valueOf(b) };
	}
}
