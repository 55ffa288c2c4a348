/*
 * Builds a menu titled by the SSHealth resource string that holds only the edit commands the value
 * 256 selects.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ToolsContainerPopUpMenu extends EditPopUpMenu
{
	public ToolsContainerPopUpMenu(Helper helper, String attributeId)
	{
		super(helper, attributeId,
			UCFResourcesManager.getInstance().getString("SSHealth", "SiteScopeSubSystem"));
		addEditCommands(256);
	}
}
