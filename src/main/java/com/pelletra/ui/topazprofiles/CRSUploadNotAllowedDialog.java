/*
 * Modal info dialog telling the user that upload is not allowed. The message is the `prevErrMsg`
 * request parameter, or, when that is empty, the localized INFO_NO_UPLOAD_PERMISSION_TO_CRS text
 * in the user's locale. Pressing close also runs the folders cancel script.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalInfoDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.crs.FoldersUI;
import com.pelletra.util.StringUtils;

/**
 * Info dialog shown when uploading is not allowed.
 */
public class CRSUploadNotAllowedDialog extends ModalInfoDialog {

	public static final String PREV_ERR_MSG = "prevErrMsg";
	
    /**
     * Constructor.
     */
    public CRSUploadNotAllowedDialog(Helper helper) {
        // The message is computed by a static method, because instance methods cannot run before
        // the superclass constructor.
        super(helper, 
                UCFResourcesManager.getInstance().getString("INFO_TITLE"), 
                getMessage(helper));
        
        closeButton.addToOnClick(FoldersUI.getCancelScript(helper), false, false);
    }

	private static String getMessage(Helper helper) {
		String errorMsg = (String) helper.getParameter(PREV_ERR_MSG);
		
		if (StringUtils.isEmpty(errorMsg)) {
			UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
			errorMsg = UCFResourcesManager.getInstance().getString("INFO_NO_UPLOAD_PERMISSION_TO_CRS", "BPM_CMSubSystem", userTokenWrapper.getLocale());
		}
		
		return errorMsg;
	}

}
