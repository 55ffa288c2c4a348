package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 *  Provide a select list of where to search for an event pattern:
 *  HTTP header, POST/GET parameters or content.
 */
public class EventSearchInTypes  extends StaticSelect
{

    /**
     *  Constructor
     */
    public EventSearchInTypes(Helper helper, Property prop, boolean readOnly)
    {
    	// The option values 0, 1 and 2 are the type numbers that EventSearchInFields checks: 0
    	// gets the "Cookie" default and 1 disables the field box.
    	super(helper, prop, false);
    	
    	// add search type options
    	addOption(UCFResourcesManager.getInstance().getString("RUM_EVENT_SEARCH_TYPE_HTTP_HEADER", "RUMSubSystem"), String.valueOf(0));
    	addOption(UCFResourcesManager.getInstance().getString("RUM_EVENT_SEARCH_TYPE_POST_GET_PARAMS", "RUMSubSystem"), String.valueOf(1));
    	addOption(UCFResourcesManager.getInstance().getString("RUM_EVENT_SEARCH_TYPE_CONTENT", "RUMSubSystem"), String.valueOf(2));
    	        
    }
}
