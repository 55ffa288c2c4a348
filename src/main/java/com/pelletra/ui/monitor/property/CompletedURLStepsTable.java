/*
 * Builds the "Completed Steps" table from preformatted step lines, one row per line, after adding
 * the header. In editable mode each row gets an edit script, and only the final row gets a delete
 * script. getButtonScript makes each script: it shows the busy indicator, then loads XML from the
 * URLSeqStepHandler servlet. The request URL carries connection properties, several current
 * request parameters, the action as "command" and the 1-based step number.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.URLSeqStepHandler;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * renderer for the URLSeqBuilder table.
 */
public final class CompletedURLStepsTable extends StyledEditableTable {

    public CompletedURLStepsTable(Helper helper, String[] rows, boolean readOnly) {
        super(helper, readOnly);

        createHead();
        createBody(rows, readOnly);
    }

    /**
     * Creates the table head.
     */
    private void createHead() {
        String[] headValues = { 
        	UCFResourcesManager.getInstance().getString("Completed Steps",
                    "SiteScopeSubSystem") };
        addHeaderRow(headValues, ALL_BUTTONS);
    }

    /**
     * Creates the table body. Only the last step gets a delete action.
     */
    private void createBody(String[] rows, boolean readOnly) {
        // Stays empty until the loop reaches the final index; e.g. with 3 rows, rows 1 and 2 get
        // "" and row 3 gets "deletestep" for step 3.
        String deleteOnClick = "";
        
        for (int i = 0; i < rows.length; i++) {
            String value = rows[i];
            Element[] elementData = { new Text(value) };
            
            // Step numbers are 1-based: row index 0 becomes step "1".
            String editOnClick = getButtonScript("editstep", Integer.toString(i+1));
            if (i == rows.length - 1)
                deleteOnClick = getButtonScript("deletestep", Integer.toString(i+1));
            
            // Read-only rows get no actions, though the edit script is still built.
            if (readOnly)
                addRow(elementData);
            else
                addRow(elementData, editOnClick, deleteOnClick);

        }
    }

    /**
     * Returns button script
     */
    private String getButtonScript(String actionType, String selectedRow) {
    	
    	// Starts from the connection properties map, then adds request values so the handler sees
    	// the same item and form state.
    	HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
    	params.put("itemtype", helper.getParameterValue("itemtype"));
		params.put("variants", helper.getParameterValues("variants"));
    	       	
    	params.put("completedStepNum", helper.getParameterValue("completedStepNum"));
    	
    	// Both "stepNum" and "selectedStep" get the row number; createBody always passes a
    	// non-null value.
    	params.put("stepNum", selectedRow);
    	params.put("propertyformstate", helper.getParameterValue("propertyformstate"));
    	params.put("command", actionType);
    	
    	if (selectedRow != null){
    		params.put("selectedStep", selectedRow);
    	}
    	
    	// Names of form fields sent along with the request, filled by URLSeqStepHandler.
    	List list = new ArrayList();
    	URLSeqStepHandler.addAdvancedPropertiesNeededForIndividualStep(list);    	
    	    	
    	String url = WebAppConst.getServletURI("URLSeqStepHandler");
    	
    	// The busy script is closed as its own statement before the XML load call is appended.
    	String s = JavaScript.endStatement(BusyIndication.getBusyScript(true))
    			+ XmlJavaScriptReturn.getLoadXmlScript(URL
                    .appendParametersToURL(url, params), list);
       	
    	return s;
    }
}
