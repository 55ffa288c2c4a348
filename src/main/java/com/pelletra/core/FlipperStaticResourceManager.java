/*
 * Builds URLs for static images, style sheets and scripts. The base is the web app root or, in
 * embedded mode, a static base read from the site configuration for the request when the instance
 * is built. The context, the resource root and the file name are then appended in that order.
 */
package com.pelletra.core;

import com.pelletra.config.ConfigManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.URL;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import javax.servlet.http.HttpServletRequest;

public class FlipperStaticResourceManager extends StaticResourceManager {
	private final static String ROOT_IMAGES 		= "images/gui"; 
	private final static String ROOT_STYLE_SHEETS 	= "stylesheets"; 
	private final static String ROOT_SCRIPTS 		= "js";

	private static final String STATIC_CONTEXT 		= "static/";
	/**
	 * Resolves to "static/monitoring"; the ACT context below is "static/act".
	 */
	private static final String PRIVATE_CONTEXT 	= STATIC_CONTEXT+"monitoring";
	private static final String ACT_CONTEXT 		= STATIC_CONTEXT+"act";
	private WebSiteConfiguration _webSiteConfiguration = null;
	private String topazBaseUrl; 
	/**
	 * Evaluated once when the class loads, so later configuration changes do not affect it.
	 */
	private static boolean isEmbeded =ConfigManager.getInstance().isTopaz() && ! ConfigManager.getInstance().isRemoteTopaz();
	
	public FlipperStaticResourceManager(HttpServletRequest request) {
		assert (request != null);
		if (isEmbeded){	
			_webSiteConfiguration = WebSiteConfiguration.getInstance();
			topazBaseUrl = _webSiteConfiguration.getTopazStaticBase(request);
		}
	}

	public String getImageUrl(String context, String image) {
		return getStaticResourceUrl(context, ROOT_IMAGES, image);
	}
	public String getStyleSheetUrl(String context, String styleSheet) {
		return getStaticResourceUrl(context, ROOT_STYLE_SHEETS, styleSheet);
	}
	public String getScriptUrl(String context, String script) {
		return getStaticResourceUrl(context, ROOT_SCRIPTS, script);
	}
	public String getScriptUrl(String context, String root, String script) {
		return getStaticResourceUrl(context, root, script);
	}
	public static String getPrivateContext() {
		return PRIVATE_CONTEXT;
	}	
	public static String getACTPrivateContext() {
		return ACT_CONTEXT;
	}	
	
	private String getStaticResourceBaseUrl() {
		String baseUrl;
		// The configuration field is set only in embedded mode, so whether it is null decides
		// which base is used.
		if (_webSiteConfiguration==null){
			baseUrl=WebAppConst.getAppRoot();
		} else{
			baseUrl=topazBaseUrl;
		}
		baseUrl = URL.appendSlashIfNeeded(baseUrl);
		return baseUrl;
	}

	private String getStaticResourceUrl(String context, String root, String resource) {
		StringBuffer url = new StringBuffer(getStaticResourceBaseUrl());
		// A null or empty context is skipped; for example, context "" with root "js" gives the
		// base, then the slash-suffixed root, then the script name.
		if (context != null && context.length() > 0) {
			url.append(URL.appendSlashIfNeeded(context));
		}
		assert(root != null);
		url.append(URL.appendSlashIfNeeded(root));
		assert(resource != null);
		url.append(resource);
		return url.toString();
	}
}
