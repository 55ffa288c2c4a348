package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * UI element allowing user to select existing items from a multilist.
 */
public class MultiListElement
    extends SelectElement
    implements PropertyElement
{

    /**
     * Constructs a PropertyElement of type MultiList.
     *
     * @param helper    Helper used to build HTML.
     * @param prop      Property defining this element.
     * @param readOnly  Whether element should be read-only.
     * @throws PropertyElementException
     * @throws NoContentException
     */
    public MultiListElement( Helper helper, Property prop, boolean readOnly )
        throws PropertyElementException, NoContentException
    {
        super( helper, prop, true, readOnly );
    }

    /**
     * Returns the server's item list for the itemtype request parameter as given. A server error
     * is thrown.
     */
    public Vector getOptions()
        throws PropertyElementException
    {
        SSConnectionProperties props = new SSUIConnectionProperties( helper );
        String type = helper.getParameterValue( "itemtype" );

        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getMultiItemList( props, type );
        if( rtn.isError() )
            throw new PropertyElementException( "Error retrieving composite list from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg() );
        return (Vector) rtn.getValue();
    }
}
