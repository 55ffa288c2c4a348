/*
 * Iframe that shows a cached SiteScope page, picked by the given id, under the servlet path that
 * SiteScopeTomcatUrlIFrame builds.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

import java.net.MalformedURLException;
import java.net.URL;

public class SiteScopeHTMLPopupURLGenerator extends SiteScopeTomcatUrlIFrame{

	private String id = "";

	public SiteScopeHTMLPopupURLGenerator(Helper helper, String id) {
		super(helper);
		this.id = id;
	}

    public URL getURL() throws MalformedURLException {
        // The base URL ends in "/", so the relative reference adds cachedPage/?id=<id> after the
        // servlet path, with id appended as given.
        return new URL(super.getURL(), "cachedPage/?id=" + id);
    }
}
