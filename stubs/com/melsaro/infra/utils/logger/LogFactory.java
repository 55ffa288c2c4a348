/*
 * Stand-in for the hosting platform's logger factory (com.melsaro.infra.utils.logger.LogFactory).
 * Hands out java.util.logging backed loggers by class or name.
 */
package com.melsaro.infra.utils.logger;

public final class LogFactory {

	private LogFactory() {
	}

	public static Log getEasyLog(Class cls) {
		return new Log(cls.getName());
	}

	public static Log getEasyLog(String name) {
		return new Log(name);
	}
}
