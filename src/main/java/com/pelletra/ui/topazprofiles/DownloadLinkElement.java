/*
 * Builds one download link that keeps its target URL in a custom downloadUrl attribute instead of
 * an href. Clicking it calls the page function onDownloadLink with the link element, and the
 * element registers a script file for the page.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.Link;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

public class DownloadLinkElement extends TopazBaseElement {

    public DownloadLinkElement(Helper helper, String linkTitle, String linkUrl) {
        super(helper);

        // Both flags are appended to the URL as extra query parameters, each with the value on.
        linkUrl = URL.appendParameterToURL(linkUrl, "dynamic_hidden_iframe",
                "on");
        linkUrl = URL.appendParameterToURL(linkUrl, "ignore_gzip",
                "on");

        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "reloadscriptfile.js"));

        Link downloadScriptLink = null;
        downloadScriptLink = new Link(linkTitle);
        downloadScriptLink.setOnClick(JavaScript.getFunctionCall("onDownloadLink", "this"));
        downloadScriptLink.setAttribute("id","downloadScriptLink");
        downloadScriptLink.setAttribute("downloadUrl",linkUrl);

        addInlayElement(downloadScriptLink);
    }
}
