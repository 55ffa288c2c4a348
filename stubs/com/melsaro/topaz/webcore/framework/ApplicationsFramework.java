/*
 * Stand-in for the hosting platform's registry of web applications
 * (com.melsaro.topaz.webcore.framework.ApplicationsFramework). No platform application is
 * installed beside this one, so no application is found and no links to them are shown.
 */
package com.melsaro.topaz.webcore.framework;

public class ApplicationsFramework {

	public static Application getApplicationById(String applicationId) {
		return null;
	}
}
