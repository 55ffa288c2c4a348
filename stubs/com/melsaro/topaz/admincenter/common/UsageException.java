/*
 * Stand-in for the hosting platform's admin-center usage error (com.melsaro.topaz.admincenter.common.UsageException):
 * a request the admin center refuses, with an error code.
 */
package com.melsaro.topaz.admincenter.common;

public class UsageException extends TACApiException {

	public UsageException(String message, String errorCode) {
		super(message, null, errorCode);
	}
}
