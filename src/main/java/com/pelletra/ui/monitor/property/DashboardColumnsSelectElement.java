/*
 * Multi-select list of dashboard columns whose choices depend on the element's own name.
 * "pdashboardColumns" gets the detailed-view columns, plus a custom column when one is configured,
 * and any other name gets the icon columns. Options keep their insertion order, the list shows one
 * row more than there are options, and preselection comes from the "pdashboardColumns" request
 * parameter.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.SSObjectUtils;

import java.util.Vector;

public class DashboardColumnsSelectElement extends SelectElement implements PropertyElement {

    public DashboardColumnsSelectElement(Helper helper, Property prop, boolean readOnly)
    	throws PropertyElementException, NoContentException {
    	
        super(helper, prop, true, readOnly);
        setSort(false);
        // E.g. five detailed-view options give a size of 6; getOptions is rebuilt for this call.
        setSize(getOptions().size() +1);
        String[] selectedIds = getSelectedColumns();
        for (int i = 0; i < selectedIds.length; i++) {
            setSelected(selectedIds[i]);
        }
    }
    
    private boolean isDetailedView() {
    	// Compares the element's name, not a request parameter.
    	return getName().equals("pdashboardColumns");
	}

	/**
	 * Builds a new vector of {id, label} pairs on every call, with labels read from the resource
	 * manager.
	 */
	public Vector getOptions() throws PropertyElementException {
    	Vector items = new Vector();
    	if (isDetailedView()) {
	    	items.add(new String[]{ "allColumns", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_ALL_COLUMNS_ID", "SiteScopeSubSystem") });
	    	items.add(new String[]{ "pdashboardFilterValue", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_VALUE_TITLE_ID", "SiteScopeSubSystem") });
	    	items.add(new String[]{ "timestamp", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_TIMESTAMP_TITLE_ID", "SiteScopeSubSystem") });
	    	items.add(new String[]{ "pdashboardFilterAck", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_ACK_TITLE_ID", "SiteScopeSubSystem") });
	    	items.add(new String[]{ "pdashboardFilterAlerts", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_ALERTS_TITLE_ID", "SiteScopeSubSystem") });
	    	
	    	// The custom column is offered only when the configuration value "_monitorTableCustom"
	    	// is a non-empty string.
	    	Object customColumnStr = SSObjectUtils.getSSConfigurationValue(new SSUIConnectionProperties(helper), "_monitorTableCustom");
			if (customColumnStr instanceof String && customColumnStr.toString().length() > 0){
				items.add(new String[]{ "pdashboardFilterCustomColumn", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_CUSTOM_COLUMN_ID", "SiteScopeSubSystem") });
			}
			
    	} else {
    		items.add(new String[]{ "allIcons", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_ALL_ICONS_ID", "SiteScopeSubSystem") });
    		items.add(new String[]{ "pdashboardFilterAck", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_ACK_TITLE_ID", "SiteScopeSubSystem") });
	    	items.add(new String[]{ "pdashboardFilterAlerts", UCFResourcesManager.getInstance().getString("DASHBOARD_FILTER_ALERTS_TITLE_ID", "SiteScopeSubSystem") });
	   	}
        return items;
    }

    String[] getSelectedColumns() throws PropertyElementException {
        // Always reads "pdashboardColumns", whichever view this element renders.
        Object columns = helper.getParameter("pdashboardColumns");

        if (columns instanceof String[]) {
            return (String[]) columns;
        } else if(columns instanceof String && ((String)columns).length() > 0){
        	return new String[] { (String) columns };
        }

        // Fallback returns the first option's pair, e.g. "allColumns" and its label in detailed
        // view, and each entry is passed to setSelected.
        return (String[]) getOptions().get(0);
    }
    
}
