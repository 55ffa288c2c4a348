/*
 * Host chooser that, below the inherited host table, adds two pop-up links into the platform
 * configuration, one for "customer_packages" and one for "cust_pops", each tied to the
 * "plocationlist" field and forwarding "propertyformstate" and "id".
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;

public class TMSCMHostListChooserRenderer extends CMHostsListChooserRenderer {

    /**
     * Names of the request parameters passed along with both pop-up links.
     */
    private static final String[] additionalParams = {"propertyformstate", "id"};

    public TMSCMHostListChooserRenderer(Helper helper, Property prop,
            boolean readOnly) throws PropertyElementException,
            NoContentException {
        super(helper, prop, readOnly);
    }

    public void addAdditionalElements(Helper helper, boolean readOnly) {
		// The parent adds nothing, so the content here is only the two links, each preceded by a
		// line break.
		super.addAdditionalElements(helper, readOnly);
        addInlayBreak();
        
        addInlayElement(PlatformLinksServlet.getOpenPopUpLink(
                            helper, "PlatformConfiguration",
                            "customer_packages", "plocationlist", additionalParams));
        addInlayBreak();
        
        addInlayElement(PlatformLinksServlet.getOpenPopUpLink(
                            helper, "PlatformConfiguration",
                            "cust_pops", "plocationlist", additionalParams));
	}

}
