/*
 * Renders the right-hand table of chosen scripts, with one path column per script, and emits
 * client-side JavaScript that links it to the tree table. The main constructor lets the superclass
 * build the table. It then registers an initScriptsSet call for each preselected id. Unless the
 * table is read-only, it also wires the delete action and can add an Add button that opens the
 * script-selection window through CRSServlet. The exclusion list given to the constructor travels
 * in that button's URL as scriptsToExcludeJS, the parameter the tree renderer reads back.
 */
package com.pelletra.ui.crs;

import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.ui.crsadapter.CRSScript;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ResultCRSScriptTableRenderer extends CRSScriptTableRenderer {

    public ResultCRSScriptTableRenderer(Helper helper, String testId,
                                        String[] alreadySelectedScriptIds, List scriptIdsToExclude,
                                        boolean isReadOnly, boolean showAddButton)
            throws GenericEnterpriseException {
        super(helper, testId, "resultTableRenderer", alreadySelectedScriptIds,
              15, isReadOnly);

        handleCreatingResultTable(showAddButton, alreadySelectedScriptIds,
                                  scriptIdsToExclude);
    }

    public ResultCRSScriptTableRenderer(Helper helper, String testId,
                                        boolean isReadOnly, boolean showAddButton)
            throws GenericEnterpriseException {
        // Convenience form with no preselected scripts and an empty exclusion list, so no
        // initScriptsSet calls are emitted and the Add button's URL carries an empty array.
        this(helper, testId, new String[0], new ArrayList(), isReadOnly,
             showAddButton);
    }

    public boolean isReadOnly() {
        return super.isReadOnly();
    }

    protected String getClickScript(int rowNum) {
        return "";
    }

    /**
     * Returns a new empty list, unlike the tree renderer, which parses exclusions from request
     * parameters.
     */
    protected List getScriptsIdsToExclude(Helper helper) {
        return new ArrayList();
    }

    protected void addColsLables(List colsLabels) {
        colsLabels.add(CRSScript.ScriptProperties.PATH_LABEL);
    }

    protected void addColsValues(LinkedHashMap props, CRSScript crsScript) throws GenericEnterpriseException {
        props.put("path", crsScript.getPath());
    }

    String getIdPrefix() {
        return "resultTable";
    }

    private void handleCreatingResultTable(boolean showAddButton,
                                           String[] alreadySelectedScriptIds, List scriptIdsToExclude) {
        // One initScriptsSet call for each preselected id, each quoted as a JavaScript string; an
        // empty array adds nothing.
        for (int i = 0; i < alreadySelectedScriptIds.length; i++) {
            String initJSFilesScriptIds =
                JavaScript.getFunctionCall("initScriptsSet", JavaScript.String2JavaScriptString(alreadySelectedScriptIds[i]));

            addScript(initJSFilesScriptIds);
        }

        // Read-only tables get neither the delete handler nor the Add button, whatever
        // showAddButton says.
        if (!isReadOnly()) {
            if (showAddButton) {
                addAddButton(scriptIdsToExclude);
            }
            setDeleteOnClick();
        }
    }

    private void setDeleteOnClick() {
        // Passes the tree and result table ids and the inherited noDataLabel to the client
        // function deleteResultTableRows.
        String deleteScript =
            JavaScript.getFunctionCall("deleteResultTableRows",
                                       JavaScript.String2JavaScriptString("treeScriptTable"),
                                       JavaScript.String2JavaScriptString("resultScriptTable"),
                                       JavaScript.String2JavaScriptString(noDataLabel));
        deleteSetOnClick(deleteScript);
    }

    private void addAddButton(List scriptIdsToExclude) {
        String uri = WebAppConst.getServletURI("CRSServlet");
        uri =
URL.appendParameterToURL(uri, "command", "ShowCRSUI");
        uri =
URL.appendParameterToURL(uri, "MethodName", "ShowCRSUI");

        // The exclusion ids are serialized as a JavaScript string array and sent as
        // scriptsToExcludeJS; TreeCRSScriptTableRenderer.getScriptsIdsToExclude parses that
        // parameter back and strips one character from each end of every id.
        String jsScriptIdsToExclude =
            JavaScript.Collection2JavaScriptStringArray(scriptIdsToExclude);

        uri =
URL.appendParameterToURL(uri, "scriptsToExcludeJS", jsScriptIdsToExclude);


        String addButtonLabel =
            UCFResourcesManager.getInstance().getString("ADD_BUTTON_LABEL");
        Button button =
            new Button(helper, Button.BUTTON_TYPE_BUTTON, addButtonLabel);

        // The window is opened with the finished URI and the result table's id, and the busy
        // indicator script is then added to the same onclick.
        String openWinScript =
            JavaScript.getFunctionCall("openCRSWindow",
                                       JavaScript.String2JavaScriptString(uri.toString()),
                                       JavaScript.String2JavaScriptString("resultScriptTable"));


        button.setOnClick(openWinScript);
        button.addToOnClick(BusyIndication.getBusyScript(true), true, true);
        getButtonBar().addRightButton(button);
    }


}
