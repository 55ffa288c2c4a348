/*
 * Stand-in for the hosting platform's web-site configuration (com.melsaro.topaz.webinfra.WebSiteConfiguration):
 * the platform's pages are under the path "webinfra.basePath" (TopazConfiguration, default /topaz/)
 * of the server that received the request.
 */
package com.melsaro.topaz.webinfra;

import javax.servlet.http.HttpServletRequest;

import com.melsaro.topaz.util.TopazConfiguration;

public class WebSiteConfiguration {

	private static final WebSiteConfiguration instance = new WebSiteConfiguration();

	private WebSiteConfiguration() {
	}

	public static WebSiteConfiguration getInstance() {
		return instance;
	}

	/** The platform's base URL, ending with '/'. */
	public String getBase(HttpServletRequest request) {
		String path = TopazConfiguration.getInstance().get("webinfra.basePath");
		if (path == null)
			path = "/topaz/";
		if (!path.endsWith("/"))
			path += "/";
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
	}

	/**
	 * The root the platform's static files are served from. Callers add "static/<product>/..."
	 * themselves (FlipperStaticResourceManager), so this is the platform's base URL.
	 */
	public String getTopazStaticBase(HttpServletRequest request) {
		return getBase(request);
	}
}
