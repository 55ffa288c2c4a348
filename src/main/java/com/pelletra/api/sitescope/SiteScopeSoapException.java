/*
 * Wraps a SiteScopeException as its cause and takes its message from the cause's getTempMessage.
 */
package com.pelletra.api.sitescope;

import COM.welnera.SiteScopeException.SiteScopeException;

class SiteScopeSoapException extends Exception {

	SiteScopeSoapException(SiteScopeException ssEx) {
		super(ssEx);
	}

	public String getMessage() {
		return ((SiteScopeException)getCause()).getTempMessage();
	}
}
