/*
 * Renders the left-hand table of one folder's scripts as a checkbox list with no extra columns.
 * Each row's click calls the client function clickedScriptCbx with both table ids, the row number
 * and the no-data label. It also works out which script ids to leave out, reading them from
 * request parameters given either as a JavaScript array string or as plain values, and unquoting
 * each id.
 */
package com.pelletra.ui.crs;

import com.pelletra.element.CheckListTable;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.ui.crsadapter.CRSScript;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TreeCRSScriptTableRenderer extends CRSScriptTableRenderer {

    static final String TREE_TABLE_ID = "treeTable";
    static final String TREE_TABLE_PANE_ID_SHORT = "treeTablePane";
    /**
     * Derived from the short id, giving "treeTablePane_id".
     */
    static final String TREE_TABLE_PANE_ID = TREE_TABLE_PANE_ID_SHORT + "_id";
    
    public TreeCRSScriptTableRenderer(Helper helper, String testId, String folderId) throws GenericEnterpriseException {
        // Defaults to an editable table.
        this(helper, testId, folderId, false);
    }

    public TreeCRSScriptTableRenderer(Helper helper, String testId, String folderId, boolean isReadOnly) throws GenericEnterpriseException{
    super(helper, testId, folderId, 7, isReadOnly);
    }
    
    String getIdPrefix() {
        return "treeTable";
    }

    protected String getClickScript(int rowNum){
        // The empty-line setting is read from the helper on every call and passed as a JavaScript
        // boolean; the row number is passed as a string, e.g. row 3 becomes "3".
        boolean showEmptyLine = CheckListTable.getShowEmptyLine(this.helper);
        return JavaScript.getFunctionCall("clickedScriptCbx",
                                          JavaScript.String2JavaScriptString("treeScriptTable"),
                                          JavaScript.String2JavaScriptString("resultScriptTable"),
                                          JavaScript.String2JavaScriptString(new Integer(rowNum).toString()),
                                          JavaScript.String2JavaScriptString(this.noDataLabel),
                                          JavaScript.boolean2JavaScriptBoolean(showEmptyLine));
    }

    protected List getScriptsIdsToExclude(Helper helper) {
        List scriptIdsToExclude = new ArrayList();

        String jsScriptIdsToExclude =
            (String)helper.getParameter("scriptsToExcludeJS");

        // The JavaScript-array parameter, as sent by the result table's Add button, takes
        // priority; scriptsToExclude is read only when it is absent.
        if(jsScriptIdsToExclude != null) {
            scriptIdsToExclude = 
                (List)StringUtils.jsArrayString2Collection(jsScriptIdsToExclude);
        }
        else {
        
            Object obj = 
                helper.getParameter("scriptsToExclude");
            
            String[] idsStrArr = null;
            // scriptsToExclude may hold one String or a String array; any other value, or none,
            // leaves the list empty.
            if (obj instanceof String) {
                idsStrArr = new String[1];
                idsStrArr[0] = (String)obj;
            } else if (obj instanceof String[]) {
                idsStrArr = (String[])obj;
            }
            if (idsStrArr != null) {
                for (int i = 0; i < idsStrArr.length; i++) {
                    scriptIdsToExclude.add(idsStrArr[i]);
                }
            }
        }
        
    
        // strip the surrounding quote characters from each id
        for(int i = 0; i< scriptIdsToExclude.size(); i++) {
            // Every id from either source loses its first and last character, e.g. "\"42\""
            // becomes 42, so each id must be at least two characters long or substring throws.
            String id = (String)scriptIdsToExclude.get(i);
            scriptIdsToExclude.set(i, id.substring(1, id.length() - 1));
        }
                
        return scriptIdsToExclude;
    }

    /**
     * The tree table adds no column labels or values beyond those the superclass builds.
     */
    protected void addColsLables(List colsLabels) {
        return;
    }
    
    protected void addColsValues(LinkedHashMap props , CRSScript crsScript)throws GenericEnterpriseException {
        return;
    }

}
