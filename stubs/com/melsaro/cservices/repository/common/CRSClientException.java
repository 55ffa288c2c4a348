/* Stand-in for the hosting platform's script repository (CRS) client: a request the client could not make. */
package com.melsaro.cservices.repository.common;

public class CRSClientException extends Exception {

	public CRSClientException(String message) {
		super(message);
	}
}
