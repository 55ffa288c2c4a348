/*
 * Supplies the options of a single-server schedule select list by fetching the schedule list of
 * the server described by the current connection properties. Rows are returned as the server sends
 * them, except that the first row with an empty key gets a space put in front of its label.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class MonitorScheduleElement
    extends SelectElement
    implements PropertyElement
{
    /**
     * Constructs a PropertyElement of type MonitorSchedule.
     * @param helper    Helper used to build HTML.
     * @param prop      Property defining this element.
     * @param readOnly  Whether element should be read-only.
     */
    public MonitorScheduleElement( Helper helper, Property prop, boolean readOnly )
        throws PropertyElementException, NoContentException
    {
        super( helper, prop, false, readOnly );
    }

    public Vector getOptions()
        throws PropertyElementException
    {
        SSConnectionProperties props = new SSUIConnectionProperties( helper );
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getScheduleList(props);
        // A failed fetch aborts option building, with the server's host and port in the message.
        if( rtn.isError() )
            throw new PropertyElementException( "Error retrieving monitor schedule list from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg() );
        Vector scheduleList = (Vector) rtn.getValue();

        //set indent
        for( int i=0; i<scheduleList.size(); i++ )
        {
            String[] item = (String[]) scheduleList.elementAt(i);
            // Only the first empty-key row is changed, since the break stops the scan. The row
            // array is edited in place, so a label A becomes " A" in the returned vector.
            if( item[0].length() == 0 )
            {
                item[1] = " " + item[1];
                break;
            }
        }

        return scheduleList;
    }
}
