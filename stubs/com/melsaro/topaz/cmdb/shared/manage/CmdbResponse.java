/* Stand-in for the hosting platform's CMDB client: the answer to an operation; it tells how many elements were touched. */
package com.melsaro.topaz.cmdb.shared.manage;

public class CmdbResponse {

	private final int count;

	public CmdbResponse(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
