/* Stand-in for the hosting platform's CMDB client: an operation the server refused. */
package com.melsaro.topaz.cmdb.shared.manage.impl;

public class CmdbResponseException extends Exception {

	public CmdbResponseException(String message) {
		super(message);
	}
}
