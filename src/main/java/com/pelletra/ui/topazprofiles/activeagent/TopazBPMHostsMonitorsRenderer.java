/*
 * Supplies the hosts monitors view with active-agent data: the hosts the profile API reports as
 * available for a profile, each labelled by its host name unless a subclass changes the label.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.topazprofiles.HostsMonitorsRenderer;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class TopazBPMHostsMonitorsRenderer extends HostsMonitorsRenderer
{
    public TopazBPMHostsMonitorsRenderer(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException
    {
        super(helper, prop, readOnly);
    }

    protected ScriptProfileHostBean[] getDataCollectors(String profileName, TACClientsContext context) throws PropertyElementException
    {
        // Any exception from the API call is wrapped in PropertyElementException with the original
        // as its cause, so callers deal with one checked type; whatever getAvailableHosts returns,
        // null included, is passed on unchanged.
        ActiveAgentProfileApi aappi = ActiveAgentProfileApi.getProfileApi(context);
        ScriptProfileHostBean[] beans = null;
        try
        {
            beans = aappi.getAvailableHosts(profileName);
        }
        catch (Exception e)
        {
            throw new PropertyElementException("Failed getting hosts list", e);
        }

        return beans;
    }

    protected String getHostPresentationName(ScriptProfileHostBean bean)
    {

        // TMSBPMHostsMonitorsRenderer overrides this to label hosts by location name instead.
        return bean.getHostName();
    }
}
