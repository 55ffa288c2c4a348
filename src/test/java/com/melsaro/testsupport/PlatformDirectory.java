package com.melsaro.testsupport;

import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;

import standin.ldap.DirectoryServer;

/**
 * The program as the hosting platform runs it (topaz mode, src/test/resources/platform-jobs), with
 * the directory's address set in the platform's settings to the in-process LDAP server.
 */
public class PlatformDirectory {

	private static DirectoryServer server;

	/**
	 * Synchronized with a null check, so the server is started at most once per JVM and shared by
	 * every test class that calls this; it is not stopped here.
	 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		// Port 0 lets the server take a free port; its URL is then written into the platform's
		// settings.
		server = DirectoryServer.start(0, "src/main/webapp/WEB-INF/config/ldap/root.ldif");
		System.setProperty("flipper.param.file", "src/test/resources/platform-jobs/flipperTopaz.properties");
		SettingsApi.create().setGlobalVariable("monitoring", "ldap.host.and.port", server.getURL());
	}
}
