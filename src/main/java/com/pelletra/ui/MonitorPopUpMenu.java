/*
 * Monitor menu: add alert and add report, then edit commands from mask 51 (1|2|16|32), then a run
 * item, with dividers between the three groups.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class MonitorPopUpMenu extends EditPopUpMenu {

	public MonitorPopUpMenu(Helper hlpr, String id) {
		super(hlpr, id, UCFResourcesManager.getInstance().getString("MONITOR_POPUP_TITLE_ID",
				"SiteScopeSubSystem"));
		
		addMenuItem("addalert", UCFResourcesManager.getInstance().getString("ADD_ALERT_ID",
				"SiteScopeSubSystem"), false);

		addMenuItem("addreport", UCFResourcesManager.getInstance().getString("ADD_REPORT_ID",
				"SiteScopeSubSystem"), false);

		addMenuDivider();

		addEditCommands(1 | 2 | 16 | 32);

		addMenuDivider();

		// Like the group menu's refresh item, run passes its command id again as a fourth
		// argument.
		addMenuItem("run", UCFResourcesManager.getInstance().getString("COMMAND_RUN",
				"SiteScopeSubSystem"), false, "run");

	}
}
