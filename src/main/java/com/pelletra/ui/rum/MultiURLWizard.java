/*
 * Configures a URL wizard dialog from request parameters. Each element id the caller passes is
 * registered as the target for one URL part, and the params table id is kept for the unload
 * script. The dialog also loads rumutils.js and carries a hidden default-port value.
 */
package com.pelletra.ui.rum;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.CheckListTable;
import com.pelletra.element.Helper;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

public class MultiURLWizard extends WizardDialog {
    
    public static String URL_SCHEMA_ELEMENT_ID_KEY = "URLProtocolElementId";
    public static String URL_HOST_ELEMENT_ID_KEY = "URLHostElementId";
    public static String URL_PORT_ELEMENT_ID_KEY = "URLPortElementId";
    public static String URL_PATH_ELEMENT_ID_KEY = "URLPathElementId";
    public static String URL_PARAMS_ELEMENT_ID_KEY = "URLParamsElementId";
    public static String URL_PARAMS_TABLE_ID = "URLParamsTableId";
    
    /**
     * Id of the URL parameters table, read from URL_PARAMS_TABLE_ID and used only to build the
     * unload script.
     */
    private String urlTableId;


    public MultiURLWizard(Helper helper) {
        // The text element id goes to the parent constructor and is also set again below as the
        // referer id when it is non-empty.
        super(helper, (String)helper.getParameter(URL_TEXT_ELEMENT_ID_KEY),
                false);
        useFullURL=false;
        urlTableId = (String)((helper.getParameter(URL_PARAMS_TABLE_ID)));
        String val = (String)(helper.getParameter(URL_TEXT_ELEMENT_ID_KEY));
        // Each id is applied only when it is present and non-empty, so a missing parameter leaves
        // that setter uncalled.
        if (val != null && val.length() > 0) {
            setRefererId(val);
        }
        
        val = (String)(helper.getParameter(URL_SCHEMA_ELEMENT_ID_KEY));
        if (val != null && val.length() > 0) {
            setProtocolRefererID(val);
        }
        
        val = (String)(helper.getParameter(URL_HOST_ELEMENT_ID_KEY));
        if (val != null && val.length() > 0) {
            setHostRefererID(val);
        }
        
        val = (String)(helper.getParameter(URL_PORT_ELEMENT_ID_KEY));
        if (val != null && val.length() > 0) {
            setPortRefererID(val);
        }
        
        val = (String)(helper.getParameter(URL_PATH_ELEMENT_ID_KEY));
        if (val != null && val.length() > 0) {
            setPathRererID(val);
        }
        
        val = (String)(helper.getParameter(URL_PARAMS_ELEMENT_ID_KEY));
        if (val != null && val.length() > 0) {
            setParametersRefererID(val);
        }
        
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
            FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
        
        // The unload handler is a single JavaScript statement that calls removeLastTableRow with
        // the params table id and the no-data label, both quoted as string literals.
        String onUnload = JavaScript.endStatement(
            JavaScript.getFunctionCall("removeLastTableRow",
                JavaScript.String2JavaScriptString(urlTableId),
                JavaScript.String2JavaScriptString(CheckListTable.noDataLabel)
            ));
        
        setOnunload(onUnload);
        
        setGeneralSettings(true);
        
        //default value for the port field
        HiddenInput defaultPortStr =new HiddenInput(helper, "defaultPortStr",UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_DEFAULT"));
        getInnerPane().addInlayElement(defaultPortStr);

       
    }

}
