/*
 * Stand-in for the hosting platform's menu item that opens a URL (com.melsaro.topaz.webinfra.widgets.menu.LinkMenuItem).
 */
package com.melsaro.topaz.webinfra.widgets.menu;

public class LinkMenuItem extends MenuItem {

	private final String url;

	public LinkMenuItem(String id, String nameKey, String url) {
		super(id, nameKey);
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
