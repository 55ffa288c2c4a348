/*
 * Builds the pop-up menu for a group: four add items, edit commands chosen by bit mask, a refresh
 * item and a final edit command, with dividers between sections. The constructor calls
 * initializeMenus once EditPopUpMenu is set up, and the protected section methods can be
 * overridden to change one part.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class GroupPopUpMenu extends EditPopUpMenu {

	public GroupPopUpMenu(Helper hlpr, String id) {
		super(
			hlpr, id,			
			UCFResourcesManager.getInstance().getString("GROUP_POPOUP_TITLE_ID", "SiteScopeSubSystem"));
		initializeMenus();
	}

	public void initializeMenus() {
		addSitescopeMenuOptions();
		addOtherCommands();
	}

	protected void addOtherCommands() {

		addMenuDivider();
		// The mask 1|2|16|32 equals 51; EditPopUpMenu decides which commands those bits produce.
		addEditCommands(1 | 2 | 16 | 32);
		addRefreshAndExpand();
	}

	protected void addRefreshAndExpand() {
		addMenuDivider();
		
		// Unlike the add items, refresh passes its command id again as a fourth argument.
		addMenuItem("refresh", UCFResourcesManager.getInstance().getString("REFRESH_GROUP_ID",
				"SiteScopeSubSystem"), false, "refresh");

		addMenuDivider();
		addEditCommands(256);
	}

	protected void addSitescopeMenuOptions() {
		
		addMenuItem("addmonitor", UCFResourcesManager.getInstance().getString("ADD_MONITOR_ID",
				"SiteScopeSubSystem"), false);
		
		addMenuItem("addgroup", UCFResourcesManager.getInstance().getString("ADD_GROUP_ID",
				"SiteScopeSubSystem"), false);

		addMenuItem("addalert", UCFResourcesManager.getInstance().getString("ADD_ALERT_ID",
				"SiteScopeSubSystem"), false);

		addMenuItem("addreport", UCFResourcesManager.getInstance().getString("ADD_REPORT_ID",
				"SiteScopeSubSystem"), false);
	}
}
