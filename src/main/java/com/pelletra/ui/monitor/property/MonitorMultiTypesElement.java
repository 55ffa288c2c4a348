package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

import java.util.Vector;

/**
 * UI element allowing user to select existing monitor types from a multilist.
 */
public class MonitorMultiTypesElement
    extends SelectElement
    implements PropertyElement
{
    /**
     * Constructs a PropertyElement of type MonitorMultiTypes.
     *
     * @param helper    Helper used to build HTML.
     * @param prop      Property defining this element.
     * @param readOnly  Whether element should be read-only.
     * @throws PropertyElementException
     * @throws NoContentException
     */
    public MonitorMultiTypesElement( Helper helper, Property prop, boolean readOnly )
        throws PropertyElementException, NoContentException
    {
        super( helper, prop, true, readOnly );
        setSize( 10 );
    }

    /**
     * Option rows are {value, label} pairs. The first row, with an empty value, stands for any
     * monitor type. A server error is thrown instead of yielding an empty list.
     */
    public Vector getOptions()
        throws PropertyElementException
    {
        Vector r = new Vector();
        SSConnectionProperties props = new SSUIConnectionProperties( helper );
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getMonitorTypesList(props);
        if( rtn.isError() )
            throw new PropertyElementException( "Error retrieving monitor types from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg() );
        Vector items = (Vector) rtn.getValue();
        String[] any = new String[2];
        any[0] = "";
        any[1] = "Any Monitor";
        r.add(any);
        for( int i=0; i<items.size(); i++ )
        {
            String[] item = new String[2];
            item[0] = (String) items.elementAt(i);
            // Each type name also serves as the resource key for its display label.
            item[1] = UCFResourcesManager.getInstance().getString(item[0]);
            r.add( item );
        }
        return r;
    }
}
