/*
 * Text-link panel that adds nothing to LinkFloatContainer.
 */
package com.pelletra.ui.monitor;

import com.pelletra.element.Helper;

public class SelectImport extends LinkFloatContainer {
    public SelectImport(Helper helper)
    {
        super(helper);
    }
}
