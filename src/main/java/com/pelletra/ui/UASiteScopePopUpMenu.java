/*
 * Builds a menu with a localized title, one item with id attachss passed false, a divider, and
 * then the edit commands selected by the value 3.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class UASiteScopePopUpMenu extends EditPopUpMenu
{
	public UASiteScopePopUpMenu(Helper helper, String attributeId)
	{
		super(helper, attributeId,
			UCFResourcesManager.getInstance().getString("SITESCOPE_POPUP_TITLE_ID", "SiteScopeSubSystem"));
		addMenuItem("attachss",
			UCFResourcesManager.getInstance().getString("ATTACHSITESCOPE_MENU","SiteScopeSubSystem"),false);
		addMenuDivider();
		addEditCommands(3);
	}
}
