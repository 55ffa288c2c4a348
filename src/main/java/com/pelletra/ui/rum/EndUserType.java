/*
 * A two-option select using the RUM_END_USER_TYPE_ALWAYS and RUM_END_USER_TYPE_NEVER labels, with
 * values "1" and "0".
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class EndUserType extends StaticSelect {

    public EndUserType(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);

        addOption(UCFResourcesManager.getInstance().getString("RUM_END_USER_TYPE_ALWAYS", "RUMSubSystem"), "1");
        addOption(UCFResourcesManager.getInstance().getString("RUM_END_USER_TYPE_NEVER", "RUMSubSystem"), "0");
    }
}
