/*
 * A SiteScopeManagerException carrying a fixed message that points to the log and support.
 */
package com.pelletra.api.sitescope;

class SiteScopeManagerFatalErrorException extends SiteScopeManagerException {	
	SiteScopeManagerFatalErrorException() {
		super("A fatal error has occured, consult the log file for additional details.  Contact Vendor Support");
	}
}
