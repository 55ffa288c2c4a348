/*
 * Builds a menu with a title the caller supplies and two edit-command calls, first with 2 and then
 * with 1.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

public class UserPopupMenu extends EditPopUpMenu
{
	public UserPopupMenu(Helper helper, String attributeId, String title)
	{
		super(helper, attributeId, title);		

		addEditCommands(2);
		
		addEditCommands(1);
	}	

}
