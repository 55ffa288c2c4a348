/*
 * Stores the type list, then immediately has the subclass fill the panel.
 */
package com.pelletra.ui.monitor;

import com.pelletra.element.Helper;

import java.util.List;

public abstract class SelectType extends LinkFloatContainer {

    List types = null;

    public SelectType(Helper helper, List typesList) {
        super(helper);
        types = typesList;
        // Runs during construction, before subclass field initializers.
        addLink();
    }

    public abstract void addLink();
}
