/*
 * Stand-in for the hosting platform's authorization engine error.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.AuthorizationException;

public class TopazEngineException extends AuthorizationException {

	public TopazEngineException(String message) {
		super(message);
	}
}
