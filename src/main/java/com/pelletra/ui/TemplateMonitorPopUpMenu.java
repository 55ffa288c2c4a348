/*
 * Builds the template monitor menu from a localized title, one add-alert item passed false, a
 * divider, and then the inherited edit commands chosen by the value 51.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class TemplateMonitorPopUpMenu extends EditPopUpMenu
{
	public TemplateMonitorPopUpMenu(Helper helper, String attributeId)
	{
		super(helper, attributeId,
			UCFResourcesManager.getInstance().getString("TEMPLATE_MONITOR_POPUP_TITLE_ID", "SiteScopeSubSystem"));
		addMenuItem("addconfigtmpltalert",
			UCFResourcesManager.getInstance().getString("ADD_ALERT_ID", "SiteScopeSubSystem"), false);
			
		addMenuDivider();
		addEditCommands(51);
	}
}
