/*
 * Builds a select field of time units, seconds through days, whose labels come from the shared
 * resource manager and whose option values are the lowercase unit names. For a named field it
 * defaults the same-named helper parameter to seconds and then preselects that parameter's value;
 * an unnamed field preselects seconds.
 */
package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class TimeUnits extends Select {

    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
    /**
     * 24 * 3600 = 86400 seconds.
     */
    public static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;


    public TimeUnits(Helper helper, String name) {
        this(helper, name, false);
    }

    public TimeUnits(Helper helper, String name, boolean readOnly) {
        super(helper, name, 1, false, readOnly);
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "timeUnits.js"));

        //in case of value is not found, set default
        if (name != null && (name.length() > 0)) {
            String defVal = helper.getParameterValue(name);
            // Only a missing or empty value is replaced, so a unit chosen earlier is kept.
            if (defVal == null || defVal.length() == 0)
                helper.setParameterValue(name, "seconds");
        }

        addOption(UCFResourcesManager.getInstance().getString("UNITS_SECONDS"),"seconds");
        addOption(UCFResourcesManager.getInstance().getString("UNITS_MINUTES"),"minutes");
        addOption(UCFResourcesManager.getInstance().getString("UNITS_HOURS"),"hours");
        addOption(UCFResourcesManager.getInstance().getString("UNITS_DAYS"),"days");

        if (name != null && (name.length() > 0)) {
            // Read again after the defaulting step above has had its chance to write one.
            String value = helper.getParameterValue(name);

            if (value != null)
                setSelected(value);
        } else
            setSelected("seconds");

    }

}
