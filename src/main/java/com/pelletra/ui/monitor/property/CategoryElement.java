package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.CategoryTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.tree.UserTokenWrapper;

/**
 * This class provides the monitor category selection element.
 */
public class CategoryElement extends TreeElement {

    /**
     Constructor
     @param helper the helper object
     @param prop the property object
     @see PropertyElement
     */
    public CategoryElement(Helper helper, Property prop, boolean readOnly) throws NoContentException, PropertyElementException {
        super(helper, prop, readOnly);
    }

    protected RendererTreeContext getTreeContext(Helper helper) {
        // The user token must have been stored under this parameter name earlier in the request.
        return new CategoryTreeContext((UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
    }
}
