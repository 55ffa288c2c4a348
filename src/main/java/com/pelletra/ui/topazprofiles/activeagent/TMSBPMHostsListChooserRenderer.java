/*
 * Extends the BPM host chooser with a private-location column, an add-mode selection and two
 * pop-up links appended after the inherited extra elements. When isAdd is true, the initial
 * selection comes from beansWhichAreNotPrivatePopToHostNames instead of the inherited logic.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;

public class TMSBPMHostsListChooserRenderer extends BPMHostsListChooserRenderer
{
    /**
     * Parameter names passed to both pop-up links; the trailing comma adds no element, so the
     * array has three entries.
     */
    private static final String[] additionalParams = {"propertyformstate", "id", "plocationlist",};

    public TMSBPMHostsListChooserRenderer(Helper helper)
    {
        super(helper);
    }

    public TMSBPMHostsListChooserRenderer(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException
    {
        super(helper, prop, readOnly);
    }

    @Override
    public String[] getHostsTableColumns()
    {
        // Unlike the profile host list, these columns leave out plocationlist and end with
        // column.privatepop.
        return new String[]{"column.location", "group", "hosts_version", "column.schedule", "column.privatepop"};
    }

    @Override
    public String[] getSelectedHosts(Helper helper, ScriptProfileHostBean[] beans)
    {
        if (isAdd())
        {
            return beansWhichAreNotPrivatePopToHostNames(beans);
        }
        else
        {
            // Outside add mode the selection logic is left entirely to the parent chooser.
            return super.getSelectedHosts(helper, beans);
        }
    }

    @Override
    public void addAdditionalElements(Helper helper, boolean readOnly)
    {
        super.addAdditionalElements(helper, readOnly);
        addInlayBreak();

        // Both links target PlatformConfiguration with plocationlist and the same
        // additionalParams; only the third argument differs, customer_packages here and cust_pops
        // below.
        addInlayElement(PlatformLinksServlet.getOpenPopUpLink(
                helper, "PlatformConfiguration",
                "customer_packages", "plocationlist",
                additionalParams));
        addInlayBreak();
        addInlayElement(PlatformLinksServlet.getOpenPopUpLink(
                helper, "PlatformConfiguration",
                "cust_pops", "plocationlist",
                additionalParams));
    }
}
