/*
 * A SiteScopeManagerException whose message names the given unsupported version string.
 */
package com.pelletra.api.sitescope;

class SiteScopeUnknownVersionException extends SiteScopeManagerException {	
	SiteScopeUnknownVersionException(String version) {
		super("Unsupported SiteScope version: " + version);
	}
}
