/*
 * Stand-in for the hosting platform's web application (com.melsaro.topaz.webcore.framework.Application):
 * its menu items and resource bundle.
 */
package com.melsaro.topaz.webcore.framework;

import java.util.LinkedHashMap;
import java.util.Map;

import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;

public class Application {

	public static class MenuTreeModel {

		private final Map items = new LinkedHashMap();

		public MenuItem getMenuItemByID(String id) {
			return (MenuItem) items.get(id);
		}
	}

	private final MenuTreeModel menuTreeModel = new MenuTreeModel();
	private final Object resource;

	public Application(MenuItem[] items, Object resource) {
		for (int i = 0; i < items.length; i++)
			menuTreeModel.items.put(items[i].getId(), items[i]);
		this.resource = resource;
	}

	public MenuTreeModel getMenuTreeModel() {
		return menuTreeModel;
	}

	public Object getResource() {
		return resource;
	}
}
