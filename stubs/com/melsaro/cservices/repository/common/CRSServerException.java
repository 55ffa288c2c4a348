/* Stand-in for the hosting platform's script repository (CRS) client: a request the repository refused. */
package com.melsaro.cservices.repository.common;

public class CRSServerException extends Exception {

	public CRSServerException(String message) {
		super(message);
	}
}
