/*
 * Builds the view menu, whose title is looked up by key alone with no bundle name, plus the edit
 * commands selected by 3.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ViewPopUpMenu extends EditPopUpMenu
{
	public ViewPopUpMenu(Helper helper, String attributeId)
	{
		super(helper, attributeId,
				UCFResourcesManager.getInstance().getString("VIEW_POPUP_TITLE_ID"));
		addEditCommands(3);
	}

}
