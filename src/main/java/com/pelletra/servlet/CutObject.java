/*
 * Runs the same flow as CopyObject but tags the session buffer as "bufferTypeCut" and uses the cut
 * title and message keys. It reuses the inherited doCopy, so a cut only records the node IDs in
 * the session buffer, just as a copy does.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CutObject extends CopyObject {

    /**
     * Hides CopyObject's field of the same name; only code compiled in this class, such as doGet
     * here, reads this value.
     */
    protected static final String COMMAND_STRING = UCFResourcesManager.getInstance().getString("CUT_TITLE");
    protected static final String MSG_SUCCESS_SINGULAR = "CutObject.RESULT_SUCCESS_SINGULAR";
    protected static final String MSG_SUCCESS_PLURAL = "CutObject.RESULT_SUCCESS_PLURAL";

    public CutObject() {
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        ResultsObject results = new ResultsObject(COMMAND_STRING, false, false, false);
        List copyBuffer = doCopy(helper, results);
        helper.setSessionParameter("bufferType", "bufferTypeCut");
        results.appendFormattedAdditionalInfo(getInfoMsg(results.getErrors(), results.getSuccesses(), COMMAND_STRING));
        helper.setSessionParameter("copybuffer", copyBuffer);
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        reportResults(helper, results, xrtn);
        //on a cut, the dynamic menu should be updated; update it
        xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));
        xrtn.appendUpdateContentsPanelButtons();

        try {
            outputResult(helper, xrtn);
        } catch (Exception exc) {
        }
    }
    
    /**
     * These overrides make the inherited getInfoMsg pick the cut message keys.
     */
    protected String getSuccessSingKey(){
    	return MSG_SUCCESS_SINGULAR;
    }
    
    protected String getSuccessPlurKey(){
    	return MSG_SUCCESS_PLURAL;
    }

}
