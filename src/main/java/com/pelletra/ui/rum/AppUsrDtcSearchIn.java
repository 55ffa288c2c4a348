/*
 * Provides the "search in" type options. The display order is blank (-1), then 1, 0, 2, 3, 4, so
 * the option values are not in numeric order.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class AppUsrDtcSearchIn extends StaticSelect {
    public AppUsrDtcSearchIn(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);

        // The blank option's "-1" is the default that `AppUsrDtcSearch` writes when no type
        // parameter is set.
        addOption(" ", String.valueOf(-1));

        addOption(UCFResourcesManager.getInstance().getString("RUM_APP_SEARCH_TYPE_PARAMETERS",
                "RUMSubSystem"), String.valueOf(1));

        addOption(UCFResourcesManager.getInstance().getString("RUM_APP_SEARCH_TYPE_HTTP_HEADER",
                "RUMSubSystem"), String.valueOf(0));

        addOption(UCFResourcesManager.getInstance().getString("RUM_APP_SEARCH_TYPE_CONTENT",
                "RUMSubSystem"), String.valueOf(2));

        addOption(UCFResourcesManager.getInstance().getString("RUM_APP_SEARCH_TYPE_IP",
                "RUMSubSystem"), String.valueOf(3));

        addOption(UCFResourcesManager.getInstance().getString("RUM_APP_SEARCH_TYPE_PARAMETER",
                "RUMSubSystem"), String.valueOf(4));
    }
}
