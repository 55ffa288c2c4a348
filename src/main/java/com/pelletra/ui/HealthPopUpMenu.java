/*
 * Builds the health node menu in one constructor pass: the same four add items as the group menu,
 * then edit command 32, refresh, enable and disable health logging, and edit command 256, with
 * dividers between the groups.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class HealthPopUpMenu extends EditPopUpMenu {
	public HealthPopUpMenu(Helper hlpr, String id, String type, String command, String tip) {
		super(hlpr, id, UCFResourcesManager.getInstance().getString("SSHealth", "SiteScopeSubSystem"));
		
		addMenuItem("addmonitor", UCFResourcesManager.getInstance().getString("ADD_MONITOR_ID",
				"SiteScopeSubSystem"), false);

		addMenuItem("addgroup", UCFResourcesManager.getInstance().getString("ADD_GROUP_ID",
				"SiteScopeSubSystem"), false);

		addMenuItem("addalert", UCFResourcesManager.getInstance().getString("ADD_ALERT_ID",
				"SiteScopeSubSystem"), false);

		addMenuItem("addreport", UCFResourcesManager.getInstance().getString("ADD_REPORT_ID",
				"SiteScopeSubSystem"), false);

		addMenuDivider();

		// Single-bit mask 32; the group menu's mask 51 also includes this bit.
		addEditCommands(32);

		addMenuDivider();

		// Unlike GroupPopUpMenu, refresh is added here without the fourth refresh argument.
		addMenuItem("refresh", UCFResourcesManager.getInstance().getString("REFRESH_GROUP_ID",
				"SiteScopeSubSystem"), false);

		addMenuDivider();

		addMenuItem("enablehealthlogging", UCFResourcesManager.getInstance().getString("HEALTH_ENABLE_LOGGING_ID",
				"SiteScopeSubSystem"), false);

		addMenuItem("disablehealthlogging", UCFResourcesManager.getInstance().getString("HEALTH_DISABLE_LOGGING_ID",
				"SiteScopeSubSystem"), false);

		addMenuDivider();

		addEditCommands(256);

	}
}
