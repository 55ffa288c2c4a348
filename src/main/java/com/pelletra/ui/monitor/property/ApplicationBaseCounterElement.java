/*
 * Gives the TreeElement base the tree context it displays, here an application-base tree built
 * from the request helper.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.ApplicationBaseTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;

public class ApplicationBaseCounterElement extends TreeElement {

    public ApplicationBaseCounterElement(Helper helper, Property property, boolean readonly) throws NoContentException, PropertyElementException {
        super(helper, property, readonly);
    }

    /**
     * Returns the RendererTreeContext for tree display.
     */
    protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException
    {
        // A new context is created on each call from the helper passed in.
        ApplicationBaseTreeContext applicationBaseTree = new ApplicationBaseTreeContext(helper);
        return(applicationBaseTree);
    }
}
