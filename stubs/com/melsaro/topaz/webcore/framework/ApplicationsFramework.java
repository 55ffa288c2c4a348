/*
 * Stand-in for the hosting platform's registry of web applications
 * (com.melsaro.topaz.webcore.framework.ApplicationsFramework). An application asked for by id is
 * registered with an empty menu: none of the platform's pages (database management, script
 * repository, packages, ...) is installed beside this console, so no menu item is found and no
 * links to them are shown.
 */
package com.melsaro.topaz.webcore.framework;

import java.util.HashMap;
import java.util.Map;

import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;

public class ApplicationsFramework {

	private static final Map applications = new HashMap();

	public static synchronized Application getApplicationById(String applicationId) {
		Application app = (Application) applications.get(applicationId);
		if (app == null) {
			app = new Application(new MenuItem[0], null);
			applications.put(applicationId, app);
		}
		return app;
	}
}
