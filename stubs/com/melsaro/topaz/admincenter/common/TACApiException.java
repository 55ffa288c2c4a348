/*
 * Stand-in for the hosting platform's admin-center API failure (com.melsaro.topaz.admincenter.common.TACApiException).
 */
package com.melsaro.topaz.admincenter.common;

public class TACApiException extends Exception {

	private final String errorCode;

	public TACApiException(String message) {
		this(message, null, null);
	}

	public TACApiException(String message, Exception cause) {
		this(message, cause, null);
	}

	protected TACApiException(String message, Exception cause, String errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
