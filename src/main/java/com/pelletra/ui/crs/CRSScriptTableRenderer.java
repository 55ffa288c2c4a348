package com.pelletra.ui.crs;

import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.element.Table;
import com.pelletra.element.TruncatedText;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSScript;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class CRSScriptTableRenderer extends StyledCheckListTable {
	
    static final String SHOW_PATH_COL = "showPathCol";
    
    
    final static String SCRIPT_PATH_PARAM = "scriptPathParam";
    final static String PARENT_FOLDER_PARAM = "parentFolderParam";
    
    
    /**
     * These lists are static and shared by every table; they are filled once by
     * setColsLabelsAndIds and kept for the life of the class.
     */
    private static ArrayList colIds = new ArrayList();
    private static ArrayList colLabels = new ArrayList();
    
    private CRSManager crsManager;
    
    
    public CRSScriptTableRenderer(Helper helper, String tableDivId, String tableId, String[] defaultScriptIds, int buttonType, boolean readonly) throws GenericEnterpriseException{
    	super(helper, tableDivId, tableId, buttonType, readonly);
    	
    	crsManager = CRSUtility.getCRSManager(helper);
    	List scripts = null;
    	
    	scripts = crsManager.getScriptsByIds(defaultScriptIds);
    	
  
    	createTable(scripts);
    }
    
    
    public CRSScriptTableRenderer(Helper helper, String tableDivId, String folderId, int buttonType, boolean readonly) throws GenericEnterpriseException{
    	super(helper, tableDivId, folderId, buttonType, readonly);
    	
    	crsManager = CRSUtility.getCRSManager(helper);
    	List scripts = null;
    	
    	// if the root is selected we don't want the scripts to be displayed! 
    	if(folderId.equals(crsManager.getRootFolder().getFolderId())){
    		scripts = new ArrayList();
    	}else{
    		scripts = crsManager.getFolderScripts(folderId);
    	}
    	
  
    	createTable(scripts);
    }    
    
    
    /**
     * Sets the script properties columns labels
     * @param prop
     */
    public static void setColsLabelsAndIds(EnumeratedProperty prop){
    	// Filling happens only while the list is empty, so later calls with a different property
    	// are ignored and the first property decides the columns. Two threads calling this at once
    	// could both fill the lists.
    	if(colIds.size() == 0){
    		for(int i = 0; i < prop.getLabelCount(); i++){
    			colIds.add(prop.getIthId(i));
    			String label = UCFResourcesManager.getInstance().getString(prop.getIthLabel(i));
    			colLabels.add(label);
    		}
    	} 
    }
    
    
    abstract String getIdPrefix();
    
    
    /**
     * gets the on click script of the row
     * @return the on click script
     */
    protected abstract String getClickScript(int rowNum);
    
    
    /**
     * Gets the scripts ids IDs to exclude.
     * @return the script ids list to exclude
     */
    protected abstract List getScriptsIdsToExclude(Helper helper);
    
    
    /**
     * Adds the columns labels to table header
     */
    protected abstract void addColsLables(List scriptLables);
    
    
    /**
     * Adds the columns lables to the table header
     */
    private void addHeader(){
    	
    	List scriptLables = null;
    	// Labels come from the shared colLabels list, so setColsLabelsAndIds must run first or the
    	// header is empty.
    	scriptLables = crsManager.getScriptLables(colLabels);
    	addColsLables(scriptLables);
    	
    	Table.Row headRow = this.getHeaderRow();
        for (int i = 0; i < scriptLables.size(); i++) {
            String label = (String) scriptLables.get(i);
            // add new header cell with the label
            headRow.addCell(label, true);
        }
	}
    
    private Table.Row addTableBodyRow(int rownun, String scriptId){
    	Table.Row bodyRow;
    	
        // Even row numbers are passed as true, giving alternating row styling (rows 0, 2, 4 ...).
        bodyRow = this.addRow(rownun % 2 == 0);
        // The row ID and name are the subclass prefix plus the script ID, so one ID in two tables
        // with different prefixes stays unique.
        bodyRow.setId(getIdPrefix() + scriptId);
        bodyRow.setName(getIdPrefix() + scriptId);
        
        return bodyRow;
    }

    
    /**
     * Adds the Values of the columns of the table body
     * @param valuesMap
     * @throws GenericEnterpriseException
     */
    protected abstract void addColsValues(LinkedHashMap valuesMap, CRSScript crsScript)  throws GenericEnterpriseException;    
    
    
    private void addBodyRowData(Table.Row bodyRow, CRSScript crsScript) throws GenericEnterpriseException{
    	boolean isFirstCell = true;
        
    	
        // adds to the table the columns of the body row.
        LinkedHashMap props = crsScript.getProperties(colIds);
        // Subclasses may add or change entries before the cells are built; the map's insertion
        // order sets the column order.
        addColsValues(props, crsScript);
        
        
        Iterator it = props.keySet().iterator();
        while(it.hasNext()){
        	String key = (String) it.next();
        	
        	Object objVal = props.get(key);
        	String valueStr = "";
        	Select valueSelect = null;
        	Table.Cell newCell = null;
        	
        	// if this is the name property column
        	if(key.equalsIgnoreCase("NAME")){
        		valueStr = (String)objVal;
	        	newCell = bodyRow.addCell(valueStr, false);
	        	newCell.setId("scriptNameCol");
	        	
	        	String path = (String)helper.getParameter(SCRIPT_PATH_PARAM);
	    		if (!StringUtils.isEmpty(path)){
			       	HiddenInput hiddenPath = new HiddenInput(helper, "pathTooltip");
			       	TruncatedText pathText = new TruncatedText(path);
					hiddenPath.setValue(pathText.getOuterHtml());
					hiddenPath.setId("hiddenPath");
					newCell.addInlayElement(hiddenPath);
	    		}
        	}
        	
        	//if this is a version column
        	else if(key.equalsIgnoreCase("scriptVersion")){
        		valueStr = crsManager.getWorkingVersion(helper, crsScript);
        		newCell = bodyRow.addCell(valueStr, false);
        		newCell.setId("defaultVersionText");
        		
        		// Editable tables keep the version text and add the version select as hidden HTML;
        		// in read-only tables no select is built.
        		if(!this.isReadOnly()){
	        		// replace the version text with a hidden input
        			valueSelect = addVersionCol(crsScript);
	        		HiddenInput versionHidden = new HiddenInput(helper, "hiddenVersion", valueSelect.getOuterHtml());
	        		versionHidden.setId("hiddenVersion");
	        		newCell.addInlayElement(versionHidden);
        		}
        		
        	}
        	
        	// regular props - strings
        	else if(objVal instanceof String){
        		valueStr = (String)objVal;
        		
        		TruncatedText element = new TruncatedText(valueStr);
        		
	        	newCell = bodyRow.addCell(element, false);
	        	newCell.setId(key + "_id");
        	}
        	
        	// regular props - Integers
        	else if(objVal instanceof Integer){
        		valueStr = ((Integer)objVal).toString();
            	newCell = bodyRow.addCell(valueStr, false);
            	newCell.setId(key + "_id");
        	}
        	
        	// regular props - Longs - the creation and modification times
        	else if(objVal instanceof Long){
        		
        		// converting the long value to a date.
        		long longVal = ((Long)objVal).longValue();
                Date dateVal = new Date(longVal);
                
                // Gets the TimeZone in order to convert the Date UTC to local time (time zone)
    			UserTokenWrapper userToken = (UserTokenWrapper)helper
    			.getParameter(UserTokenWrapper.class.getName());
    			
    			TACClientsContext context = (TACClientsContext) userToken.getUserToken();
    			Locale userLocale = context.getLocale();
    			
    			// The zone is the server JVM default, not a per-user zone; only the locale comes
    			// from the user token.
    			TimeZone defaultTimeZone = TimeZone.getDefault();
    			
    			String localDate = LocalTopazDateFormat.getTopazDateFormat(dateVal, userLocale, defaultTimeZone, 1, false);
    			
            	newCell = bodyRow.addCell(localDate, false);
            	newCell.setId(key + "_id");
        	}
        	
        	// in this case we want to add a hidden input with the script ID, version and name
        	if(isFirstCell){
        		isFirstCell = false;
            	// adds a hidden inputs that store the script ID
        		addHiddenKey(newCell, crsScript);
        	}
        	
        	
        	
        	
        }

    }
    
    
    
    
    /**
     *  adds a hidden inputs that store the script ID, version and name
     * @param cell - the first cell of the row
     * @param crsScript - the script that the row represents
     * @throws GenericEnterpriseException
     */
    private void addHiddenKey(Table.Cell cell, CRSScript crsScript) throws GenericEnterpriseException{
    	HiddenInput hiddenScriptId = new HiddenInput(helper, "scriptHiddenId", crsScript.getScriptId());
		// The hidden version is the working version, the same value the version cell shows.
		HiddenInput hiddenScriptVersion = new HiddenInput(helper, "scriptHiddenVersion", crsManager.getWorkingVersion(helper, crsScript));
		String scriptName = (String) crsScript.getProperty("NAME");
		HiddenInput hiddenScriptName = new HiddenInput(helper, "scriptHiddenName", scriptName);
		cell.addInlayElement(hiddenScriptId);
		cell.addInlayElement(hiddenScriptVersion);
		cell.addInlayElement(hiddenScriptName);
    }
    
    
    /**
     * Adds the body lines to the table
     */
    private void addBody(List scripts) throws GenericEnterpriseException{
    	List scriptsToExcludeIds = this.getScriptsIdsToExclude(helper);
    	
    	for (int i = 0; i < scripts.size(); i++) {
    		
    		
    		CRSScript crsScript = (CRSScript)scripts.get(i);
    		String scriptId = crsScript.getScriptId();
    		String scriptName = (String) crsScript.getProperty("NAME");
    		
    		// determines according to the configuration which column should be checked
    		// if a checkbox of a script should be disabled
    		boolean  exclusionCond = false;
    		// Any other exclusion type leaves every checkbox enabled. 1 compares script IDs, 2
    		// compares script names.
    		switch (CRSUtility.getCRSManager(helper).getAssignedScriptsExclusionType()){
	    		case 1: // exclusion by script id
	    			exclusionCond = scriptsToExcludeIds.contains(scriptId);
	    			break;
	    		case 2: // exclusion by script name
	    			exclusionCond = (scriptsToExcludeIds.contains(scriptName));
	    			break;
	    		
    		}  
    		
    		Table.Row bodyRow = addTableBodyRow(i, scriptId);
            
            if(!isReadOnly()){
		        // Excluded rows stay visible; only their checkbox is made read-only, and the click
		        // script is still attached.
		        CheckBoxInput rowCbx = (CheckBoxInput) getRowCheckBoxInput(bodyRow);
		        // if the script is excluded, disable its checkbox!
		        if (exclusionCond) {
		            rowCbx.setReadOnly(true);
		        }
		        rowCbx.addOnClick(getClickScript(i), true, true);
            }
	        
	        
	        // Row data is added after the checkbox is set up, so the checkbox cell comes before
	        // the data cells.
	        addBodyRowData(bodyRow, crsScript);

        }
    }
    
    /**
     * Creates the script tables according to the properties of the CRS manager.
     * @param scripts - the scripts List to display in the table
     * @throws GenericEnterpriseException
     */
    private void createTable(List scripts) throws GenericEnterpriseException{
    	
    	// The script files are added before any row, since rows call functions such as
    	// changeVersionSelectValue.
    	addScriptFile(helper.getStaticResourceManager().getScriptUrl(
    			FlipperStaticResourceManager.getPrivateContext(), "crs.js"));
    	
    	addScriptFile(helper.getStaticResourceManager().getScriptUrl(
    			FlipperStaticResourceManager.getACTPrivateContext(), "WebInfraLib.js"));
    	addScriptFile(helper.getStaticResourceManager().getScriptUrl(
	    		FlipperStaticResourceManager.getACTPrivateContext(), "Is.js"));
    	      
    	// adds column headers
    	addHeader();
    	
    	// adds the body lines:
    	addBody(scripts);

    }
    
    
    private String getHiddenData(String scriptId, String scriptVersion){
        // Builds "id#version", for example "s12#3".
        StringBuffer sb = new StringBuffer();
        sb.append(scriptId);
        sb.append("#");
        sb.append(scriptVersion);
        
        return sb.toString();
    }


	
    private Select addVersionCol(CRSScript crsScript) throws GenericEnterpriseException {
        
        Select scriptVersionSelect = new CRSScriptVersionSelect(helper, crsScript, this.isReadOnly());
        // The working version is preselected; the change handler is given the script ID and the
        // fixed table ID "resultScriptTable".
        scriptVersionSelect.setValue(crsManager.getWorkingVersion(helper, crsScript));
        
        String changeVersionScript = JavaScript.getFunctionCall(
        		"changeVersionSelectValue",
        		JavaScript.String2JavaScriptString(crsScript.getScriptId()),
            	JavaScript.String2JavaScriptString("resultScriptTable"));

        scriptVersionSelect.setOnChange(changeVersionScript);

        return scriptVersionSelect;
    }

    
}
