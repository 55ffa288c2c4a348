/*
 * Variant of ProfileHostsListRenderer that swaps the column set and the property name placed in
 * the schedule hidden field, and keeps the inherited host loading, buttons and scripts.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;

public class TMSProfileHostsListRenderer extends ProfileHostsListRenderer
{
    public TMSProfileHostsListRenderer(Helper helper)
    {
        super(helper);
    }

    public TMSProfileHostsListRenderer(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException
    {
        super(helper, prop, readOnly);
    }

    /**
     * Leaves plocationlist out of the inherited column list and adds column.privatepop at the end.
     */
    public String[] getHostsTableColumns()
    {
        return new String[] {"column.location",
        "group", "hosts_version", "column.schedule", "column.privatepop" };
    }

    protected String getScheduleHostsPropertyName()
    {
        // Points the ScheduleDialogHostsDisplayProperty hidden input at column.location instead of
        // plocationlist.
        return "column.location";
    }

}
