/*
 * Stand-in for the hosting platform's authorization service error
 * (com.melsaro.security.authorization.AuthorizationException).
 */
package com.melsaro.security.authorization;

public class AuthorizationException extends Exception {

	public AuthorizationException(String message) {
		super(message);
	}
}
