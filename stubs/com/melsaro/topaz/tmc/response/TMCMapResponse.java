/*
 * Stand-in for the hosting platform's map result (com.melsaro.topaz.tmc.response.TMCMapResponse).
 */
package com.melsaro.topaz.tmc.response;

import java.util.Map;

public class TMCMapResponse extends TMCResponse {

	public TMCMapResponse(Map map) {
		super(map);
	}

	private TMCMapResponse(String failureDescription) {
		super(null, failureDescription);
	}

	public static TMCMapResponse failed(String description) {
		return new TMCMapResponse(description);
	}

	public Map getMap() {
		return (Map) getRetVal();
	}
}
