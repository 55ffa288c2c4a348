/*
 * Constructs the IP resolution input: a static select named rumeuipres holding eight localized
 * options, plus a text input named rumeubits.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;

public class IPResolutionType extends TextInput
{

    public IPResolutionType(Helper helper, Property prop, boolean isReadonly)
    {
        super(helper);

        StaticSelect select = new StaticSelect(helper, "rumeuipres");
        // Option values come from a post-incremented counter, so the eight options get values "0"
        // through "7" in the order they are added: normal is "0", the mask option is "6" and the
        // last is "7". Inserting an option in the middle shifts every value after it.
        int val = 0;
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_NORMAL", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_RFC", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_CLASS_A", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_CLASS_B", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_CLASS_C", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_SINGLE", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_MASK", "RUMSubSystem"),
            String.valueOf(val++));
        select.addOption(
            UCFResourcesManager.getInstance().getString("RUM_END_USER_IPRES_MERCURY_FILE", "RUMSubSystem"),
            String.valueOf(val++));

        TextInput value = new TextInput(helper, "rumeubits");
        // The HTML size attribute of 3 sets the visible width of the bits field to about three
        // characters.
        value.setAttribute("size", "3");
    }
}
