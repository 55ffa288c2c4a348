/*
 * Builds a menu whose title the caller supplies; it holds a single item with id addUser, passed
 * false, and no edit commands.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class UserContainerPopupMenu extends EditPopUpMenu
{
	public UserContainerPopupMenu(Helper helper, String attributeId, String title)
	{
		super(helper, attributeId, title);		

		addMenuItem("addUser", UCFResourcesManager.getInstance().getString("ADD_USERPREFERENCE_ID","SiteScopeSubSystem"), false);
	}	

}
