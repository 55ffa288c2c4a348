/*
 * A select with three localized choices for when a page is monitored: always submits "1", never
 * submits "2", and part of a transaction submits "3".
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class PageMonitored extends StaticSelect {

    public PageMonitored(Helper helper, Property prop, boolean isReadonly) {
        super(helper, prop, false);
        // Values start at 1 here, unlike the resolution selects, which start at 0.
        addOption(
            UCFResourcesManager.getInstance().getString("RUM_PAGE_MONITORED_ALWAYS","RUMSubSystem")
            , String.valueOf(1));
        addOption(
            UCFResourcesManager.getInstance().getString("RUM_PAGE_MONITORED_NEVER","RUMSubSystem")
            , String.valueOf(2));
        addOption(
            UCFResourcesManager.getInstance().getString("RUM_PAGE_MONITORED_PART_OF_TX","RUMSubSystem")
            , String.valueOf(3));
    }
}
