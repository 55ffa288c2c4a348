/*
 * Stand-in for the hosting platform's number result (com.melsaro.topaz.tmc.response.TMCIntegerResponse).
 */
package com.melsaro.topaz.tmc.response;

public class TMCIntegerResponse extends TMCResponse {

	public TMCIntegerResponse(int value) {
		super(Integer.valueOf(value));
	}

	public int intValue() {
		return ((Integer) getRetVal()).intValue();
	}
}
