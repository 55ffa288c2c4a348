/*
 * Changes only how each host is labelled in the inherited monitors view, showing the bean's
 * location name where TopazBPMHostsMonitorsRenderer shows the host name; host loading is inherited
 * unchanged.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;

public class TMSBPMHostsMonitorsRenderer extends TopazBPMHostsMonitorsRenderer
{
    public TMSBPMHostsMonitorsRenderer(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException
    {
        super(helper, prop, readOnly);
    }

    @Override
    protected String getHostPresentationName(ScriptProfileHostBean bean)
    {
        return bean.getLocationName();
    }

}
