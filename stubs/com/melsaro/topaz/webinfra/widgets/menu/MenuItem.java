/*
 * Stand-in for the hosting platform's menu item (com.melsaro.topaz.webinfra.widgets.menu.MenuItem).
 */
package com.melsaro.topaz.webinfra.widgets.menu;

import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

public class MenuItem {

	private final String id;
	private final String nameKey;

	public MenuItem(String id, String nameKey) {
		this.id = id;
		this.nameKey = nameKey;
	}

	public String getId() {
		return id;
	}

	/** Shown to any signed-in user. */
	public boolean isVisible(Object user, HttpSession session) {
		return user != null;
	}

	/** The name from the application's resource bundle, else its key. */
	public String getMenuItemName(Object resource) {
		if (resource instanceof ResourceBundle && ((ResourceBundle) resource).containsKey(nameKey))
			return ((ResourceBundle) resource).getString(nameKey);
		return nameKey;
	}
}
