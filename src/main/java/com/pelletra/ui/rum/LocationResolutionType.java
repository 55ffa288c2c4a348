/*
 * Constructs the location resolution input: a select named rumeulocres with two localized options
 * valued "0" and "1", plus a text input named rumeulocation.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;

public class LocationResolutionType
    extends TextInput
{

    public LocationResolutionType(Helper helper, Property prop, boolean isReadonly)
    {
        super(helper);

        StaticSelect select = new StaticSelect(helper, "rumeulocres");
        // The counter hands out values in insertion order, so an option added after the second
        // would get "2".
        int val = 0;
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_LOCRES_OPT1", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_LOCRES_OPT2", "RUMSubSystem"),
            String.valueOf(val++));

        TextInput value = new TextInput(helper, "rumeulocation");
    }
}
