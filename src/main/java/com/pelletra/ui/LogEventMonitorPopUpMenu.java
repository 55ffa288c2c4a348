/*
 * Extends the monitor menu by appending a divider and a reset counter values item after all of
 * MonitorPopUpMenu's entries, so the item sits below run.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class LogEventMonitorPopUpMenu extends MonitorPopUpMenu {
	public LogEventMonitorPopUpMenu(Helper hlpr, String id) {
		super(hlpr, id);

		addMenuDivider();
		addMenuItem("resetcountervalues", UCFResourcesManager.getInstance().getString("COMMAND_RESET_COUNTER_VALUES",
				"SiteScopeSubSystem"), false);

	}
}
