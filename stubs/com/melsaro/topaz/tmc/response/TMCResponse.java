/*
 * Stand-in for the hosting platform's call result (com.melsaro.topaz.tmc.response.TMCResponse):
 * a value on success, a description on failure.
 */
package com.melsaro.topaz.tmc.response;

public class TMCResponse {

	private final Object retVal;
	private final String failureDescription;

	public TMCResponse(Object retVal) {
		this(retVal, null);
	}

	protected TMCResponse(Object retVal, String failureDescription) {
		this.retVal = retVal;
		this.failureDescription = failureDescription;
	}

	public static TMCResponse failure(String description) {
		return new TMCResponse(null, description);
	}

	public boolean isFailure() {
		return failureDescription != null;
	}

	public boolean isSuccess() {
		return !isFailure();
	}

	public Object getRetVal() {
		return retVal;
	}

	/** The failure itself; null on success. */
	public TMCResponse getFailure() {
		return isFailure() ? this : null;
	}

	public String getDescription() {
		return failureDescription;
	}

	public String toString() {
		return isFailure() ? "failure: " + failureDescription : String.valueOf(retVal);
	}
}
