/*
 * Emits no tag of its own. For servlet requests it adds shared.js and a script call to
 * updateHelpUrl, passing the help URL that HelpTag builds from the request, topic and context.
 * With any other Helper the wrapper stays empty and has no helper set.
 */
package com.pelletra.ui;

import com.pelletra.config.ConfigManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.util.JavaScript;
import com.melsaro.topaz.webcore.tags.HelpTag;

public class MercuryHelpTagWrapper extends NoTag {

    public MercuryHelpTagWrapper(Helper hlpr, String context, String helpTopic) {
        super();
        // HelpTag needs the servlet request, so a helper of another type returns before setHelper
        // runs.
        if (!(hlpr instanceof ServletHelper)) {
            return;
        }
        setHelper(hlpr);

        addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "shared.js"));

        ServletHelper servletHelper = (ServletHelper) hlpr;

        String helpUrl = HelpTag.getHelpURL(servletHelper.getRequest(), helpTopic,
                context, true);

        addScript(JavaScript.getFunctionCall("updateHelpUrl", JavaScript.String2JavaScriptString(helpUrl)));

    }

    private static ConfigManager configManager =
            ConfigManager.getInstance();

}
