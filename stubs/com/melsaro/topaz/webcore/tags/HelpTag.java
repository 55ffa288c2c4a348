/*
 * Stand-in for the hosting platform's online-help links (com.melsaro.topaz.webcore.tags.HelpTag).
 */
package com.melsaro.topaz.webcore.tags;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

public class HelpTag {

	/** The help page of a topic and context id; in a new window when newWindow. */
	public static String getHelpURL(HttpServletRequest request, String topic, String contextId, boolean newWindow) {
		try {
			return WebSiteConfiguration.getInstance().getBase(request) + "help/" + URLEncoder.encode(topic, "UTF-8") + "/"
					+ URLEncoder.encode(contextId, "UTF-8") + ".htm" + (newWindow ? "?window=new" : "");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
