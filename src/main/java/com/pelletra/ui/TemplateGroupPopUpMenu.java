/*
 * Builds the template group menu from a localized title and three add items for monitor, group and
 * alert, each passed false. It then adds two runs of inherited edit commands, chosen by the values
 * 51 and 256, with a divider before each run.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class TemplateGroupPopUpMenu extends EditPopUpMenu
{
	public TemplateGroupPopUpMenu(Helper helper, String attributeId)
	{
		super(helper, attributeId,
			UCFResourcesManager.getInstance().getString("TEMPLATE_GROUP_POPUP_TITLE_ID", "SiteScopeSubSystem"));
		addMenuItem("addconfigtmpltmonitor",
			UCFResourcesManager.getInstance().getString("ADD_MONITOR_ID", "SiteScopeSubSystem"), false);
		addMenuItem("addconfigtmpltgroup",
			UCFResourcesManager.getInstance().getString("ADD_GROUP_ID", "SiteScopeSubSystem"), false);
		addMenuItem("addconfigtmpltalert", 
			UCFResourcesManager.getInstance().getString("ADD_ALERT_ID", "SiteScopeSubSystem"), false);

		addMenuDivider();
		addEditCommands(51);
		addMenuDivider();
		addEditCommands(256);
	}
}
