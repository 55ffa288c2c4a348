/*
 * Builds the template variable menu from a localized title and only the inherited edit commands
 * that the value 3 selects.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class TemplateVariablePopUpMenu extends EditPopUpMenu
{
	public TemplateVariablePopUpMenu(Helper helper, String attributeId)
	{
		super(helper, attributeId,
			UCFResourcesManager.getInstance().getString("TEMPLATE_VARIABLE_POPUP_TITLE_ID", "SiteScopeSubSystem"));
		addEditCommands(3);
	}
}
