package com.pelletra.element.dialog;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

import java.util.HashMap;
import java.util.Map;

/**
 * dialog used for delete confirmation in relations when the cardinality is Multiple
 */
public class DeleteMultipleCradinalityConfirmDialog extends ModalConfirmationDialog {

	// parameter that will contain the delete script to run in case the user confirm the delete
	public static final String DELETE_SCRIPT_PARAM = "deleteScript";
	
	
	/**
	 * Runs the caller's delete script in the opener on OK, then closes. setOnClick replaces any OK
	 * handler the superclass set up for the empty URL.
	 */
	public DeleteMultipleCradinalityConfirmDialog(Helper helper) {
		super(helper, UCFResourcesManager.getInstance().getString("WARNING_TITLE"),
				UCFResourcesManager.getInstance().getString("CONFIRM_GENERAL_DELETE"), "");
		String deleteScript = helper.getParameterValue(DELETE_SCRIPT_PARAM);
		okButton.setOnClick("window.opener." + deleteScript);
		okButton.addToOnClick("window.close()", false, false);
	}

	public DeleteMultipleCradinalityConfirmDialog(Helper helper,
			String title, String message, String okURL) {
		super(helper, title, message, okURL);
	}

	public DeleteMultipleCradinalityConfirmDialog(Helper helper, String title,
			Element message, String okUrl) {
		super(helper, title, message, okUrl);
	}
	
	/**
	 * Opens this dialog only when showConfirmationMessage(tableId) returns true. The delete script
	 * travels as DELETE_SCRIPT_PARAM and is read back by the one-argument constructor.
	 */
	public static String getDeleteButtunScript(String deleteScript, String tableId){
		Map confirmationParms = new HashMap();
		confirmationParms.put(DeleteMultipleCradinalityConfirmDialog.DELETE_SCRIPT_PARAM, deleteScript);
		String checkMsg = JavaScript.getFunctionCall("showConfirmationMessage", JavaScript.String2JavaScriptString(tableId));
    	String confirmationMsg = ModalDialog.openDialogByType(DeleteMultipleCradinalityConfirmDialog.class.getName(),
    			confirmationParms,
    			ModalDialog.SMALL_DIALOG_SIZE);
		return JavaScript.getIf(checkMsg.toString(), confirmationMsg.toString());
	}

}
