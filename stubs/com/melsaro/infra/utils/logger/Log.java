/*
 * Stand-in for the hosting platform's logger (com.melsaro.infra.utils.logger.Log).
 * Only the members the project calls; the work is handed to java.util.logging.
 */
package com.melsaro.infra.utils.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	private final Logger logger;

	Log(String name) {
		logger = Logger.getLogger(name);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	public void debug(Object msg) {
		log(Level.FINE, msg, null);
	}

	public void debug(Object msg, Throwable t) {
		log(Level.FINE, msg, t);
	}

	public void info(Object msg) {
		log(Level.INFO, msg, null);
	}

	public void info(Object msg, Throwable t) {
		log(Level.INFO, msg, t);
	}

	public void warn(Object msg) {
		log(Level.WARNING, msg, null);
	}

	public void warn(Object msg, Throwable t) {
		log(Level.WARNING, msg, t);
	}

	public void error(Object msg) {
		log(Level.SEVERE, msg, msg instanceof Throwable ? (Throwable) msg : null);
	}

	public void error(Object msg, Throwable t) {
		log(Level.SEVERE, msg, t);
	}

	public void fatal(Object msg, Throwable t) {
		log(Level.SEVERE, msg, t);
	}

	private void log(Level level, Object msg, Throwable t) {
		if (logger.isLoggable(level)) {
			logger.log(level, String.valueOf(msg), t);
		}
	}
}
