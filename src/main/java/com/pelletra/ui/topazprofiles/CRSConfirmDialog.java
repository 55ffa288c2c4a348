/*
 * Modal confirmation dialog with an info-styled message. The message comes from the `prevErrMsg`
 * request parameter, or from a localized warning when that is empty. OK opens the object form for
 * the selected node, with a flag telling it not to open the edit dialog. Cancel runs the folders
 * cancel script, and a please-wait progress text is set.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalConfirmationDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.EditObject;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.crs.FoldersUI;
import com.pelletra.ui.topazprofiles.activeagent.AACRSScriptFileRendrer;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;

/**
 * Confirmation Dialog
 */
public class CRSConfirmDialog extends ModalConfirmationDialog {
	
	public static final String PREV_ERR_MSG = "prevErrMsg";
	
    /**
     * Constructor.
     */
    public CRSConfirmDialog(Helper helper) {
        // The super arguments are computed by static methods, because instance methods cannot run
        // before the superclass constructor.
        super(helper, 
                UCFResourcesManager.getInstance().getString("INFO_TITLE"), 
                getMessage(helper),
                getOkUrl(helper));
        
        msgDiv.setClass("info");
        
        setProgressInfo(true, true, UCFResourcesManager.getInstance().getString("CRS_PLEASE_WAIT"));
        addCancelScript(FoldersUI.getCancelScript(helper));
    }


	private static String getMessage(Helper helper) {
		String errorMsg = (String) helper.getParameter(PREV_ERR_MSG);
		
		if (StringUtils.isEmpty(errorMsg)) {
			UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
			// The fallback warning is localized with the user's locale from the token wrapper.
			errorMsg = UCFResourcesManager.getInstance().getString("WARNING_CRS_SCRIPT_NOT_EXISRS_IN_CRS", "BPM_CMSubSystem", userTokenWrapper.getLocale());
		}
		
		return errorMsg;
	}
    
    private static String getOkUrl(Helper helper) {
        String url = EditObject.getOpenFormOperationURL();
        String selectedNodeId = (String)helper.getParameter(AACRSScriptFileRendrer.SELECTED_NODE_ID);
        // don't open edit dialog.
        String newUrl = URL.appendParameterToURL(url,  AACRSScriptFileRendrer.DONT_OPEN_EDIT_DLG, "1");
        newUrl = URL.appendParameterToURL(newUrl,  "id", selectedNodeId);
        return newUrl;
    }

}
