/*
 * Supplies the options for a monitor type list shown ten rows high, fetched from the server of the
 * current connection properties. The list starts with an Any Monitor row whose key is empty. After
 * it comes one row per monitor type id, with its label taken from the resource manager under that
 * same id.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

import java.util.Vector;

public class MonitorTypesElement
        extends SelectElement
        implements PropertyElement {

    public MonitorTypesElement( Helper helper, Property prop, boolean readOnly ) throws PropertyElementException, NoContentException {
        super( helper, prop, true, readOnly );
        setSize( 10 );
    }


    public Vector getOptions() throws PropertyElementException {
        final Vector r = new Vector();
        final SSConnectionProperties props = new SSUIConnectionProperties( helper );
        final EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        final ESRtn rtn = sses.getMonitorTypesList( props );
        // A failed fetch aborts option building, with the server's host and port in the message.
        if ( rtn.isError() ) throw new PropertyElementException( "Error retrieving monitor types from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg() );
        final Vector items = (Vector) rtn.getValue();
        final String[] any = new String[2];
        any[0] = "";
        any[1] = "Any Monitor";
        r.add( any );
        for ( int i = 0; i < items.size(); i++ ) {
            final String[] item = new String[2];
            item[0] = (String) items.elementAt( i );
            // The type id is also its resource key, so each row pairs the raw id with its
            // localized label.
            item[1] = UCFResourcesManager.getInstance().getString( item[0] );
            r.add( item );
        }
        return r;
    }

}
