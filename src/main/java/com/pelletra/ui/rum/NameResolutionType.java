/*
 * Constructs the name resolution input: a select named rumeunameres with three localized options
 * is added as an inlay element, and a text input named rumeuname is created alongside.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;

public class NameResolutionType
    extends TextInput
{

    public NameResolutionType(Helper helper, Property prop, boolean isReadonly)
    {
        super(helper);

        StaticSelect select = new StaticSelect(helper, "rumeunameres");
        // Values are not in display order: OPT1 submits "0", OPT2 submits "2" and OPT3 submits
        // "1", so reordering the options must keep each label's value.
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_NAMERES_OPT1", "RUMSubSystem"),
            String.valueOf(0));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_NAMERES_OPT2", "RUMSubSystem"),
            String.valueOf(2));
            select.addOption(
                UCFResourcesManager.getInstance().getString("RUM_END_USER_NAMERES_OPT3", "RUMSubSystem"),
                String.valueOf(1));
        addInlayElement(select);
        // dummy element stub, not added to the form
        TextInput value = new TextInput(helper, "rumeuname");
    }
}
