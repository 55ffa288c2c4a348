package com.pelletra.ui.monitor.property;

import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is the table that displays the measurements selected for new/edit performance
 * counter monitor.
 */

public final class PerformanceCounterTable extends StyledEditableTable {

	public PerformanceCounterTable(
			Helper helper, String[] rows, String buttons, boolean readOnly) 
	{
		super(helper, readOnly);
		createHead(buttons);
        createBody(rows, buttons, readOnly);
        //add the Add Counter button
        if (!readOnly && ALL_BUTTONS.equals(buttons)) 
        {
        	createAddButton();
        } 
	}

	public PerformanceCounterTable(Helper helper, String[] rows, boolean readOnly) {
		super(helper, readOnly);
		createHead(null);
        createBody(rows, null, readOnly);
	}
    
	/**
	 * This method creates a column heading for the table
	 * @param buttons
	 */ 
	private void createHead(String buttons) 
	{
        addHeaderRow(
                new String[] {
                    UCFResourcesManager.getInstance().getString( "PERFORMANCE_SELECTED_MEASUREMENTS_TITLE_ID", "SiteScopeSubSystem" ) 
                },
				buttons);
	}
	
	private void createAddButton()
	{
		Button addButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString( "BUTTON_ADD_COUNTER", "SiteScopeSubSystem" ));
		addButton.setOnClick(getButtonScript("addcounter", null));
		addButtonBar(addButton);
	}

	/**
	 * This method renders the body of the performance counter table
	 * @param rows
	 * @param buttons
	 * @param readOnly
	 */
    private void createBody(String[] rows, String buttons, boolean readOnly) 
    {
        String deleteOnClick = "";
        // Rows come out in array order; a null rows array throws.
        for (int i=0; i<rows.length; i++) {
        	String value = rows[i];
            Element[] elementData = new Element[] {new Text(value)};
            if (readOnly) {
                addRow(elementData);
            } 
            else 
            {
                String editOnClick = getButtonScript("editcounter", value);
                deleteOnClick = getButtonScript("deletecounter", value);
                // A buttons value other than ALL_BUTTONS or DELETE_BUTTON adds no row in editable
                // mode, so the value is dropped.
                if (ALL_BUTTONS.equals(buttons)) 
                {
                    addRow(elementData, editOnClick, deleteOnClick);
                } else if (DELETE_BUTTON.equals(buttons)) 
                {
                    addRow(elementData, deleteOnClick);
                }
            }
        }
    }

    /**
     * This method is used to generate js scripts 
     *
     * @param actionType  Contains additional information for the action
     * @param selectedValue  Value of the property of the row for which the actionType is made
     * @return JavaScript
     * 
     */
    private String getButtonScript(String actionType, String selectedValue) {
        HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
        params.put(  "itemtype", helper.getParameterValue("itemtype"));
        params.put( "variants", helper.getParameterValues("variants"));
        String selectedObject = helper.getParameterValue( "selectPerfObject" );
        // selectPerfObject is sent only when present; the other parameters are always put, even
        // when null.
        if( selectedObject != null )
            params.put( "selectPerfObject", selectedObject );
        params.put( "selectedValue", selectedValue );
        params.put( "propertyformstate", helper.getParameterValue("propertyformstate"));
        params.put( "command", actionType );
        
        params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
        
        // Only the "measurements" form field goes along with the request.
        List list = new ArrayList();
        list.add("measurements");

        String url = WebAppConst.getServletURI( "PerformanceCounterHandler" );

        // The busy indicator starts before the XML load is sent.
        String script = JavaScript.endStatement(BusyIndication.getBusyScript(true))
                          + XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(url, params), list);
        return script;

    }
}
