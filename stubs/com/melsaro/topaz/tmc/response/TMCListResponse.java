/*
 * Stand-in for the hosting platform's list result (com.melsaro.topaz.tmc.response.TMCListResponse).
 */
package com.melsaro.topaz.tmc.response;

import java.util.List;

public class TMCListResponse extends TMCResponse {

	public TMCListResponse(List list) {
		super(list);
	}

	public List getList() {
		return (List) getRetVal();
	}
}
