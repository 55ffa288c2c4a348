package com.pelletra.element.dialog;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

/**
 * dialog used for delete confirmation in relations when the cardinality is Multiple
 */
public class DeleteMultipleCradinalityConfirmDialog extends ModalConfirmationDialog {

	// name under which the opener page keeps the delete script to run in case the user confirm the delete
	public static final String DELETE_SCRIPT_PARAM = "deleteScript";
	
	
	public DeleteMultipleCradinalityConfirmDialog(Helper helper) {
		super(helper, UCFResourcesManager.getInstance().getString("WARNING_TITLE"),
				UCFResourcesManager.getInstance().getString("CONFIRM_GENERAL_DELETE"), "");
		okButton.setOnClick(JavaScript.getFunctionCall("window.opener." + DELETE_SCRIPT_PARAM));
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
	
	public static String getDeleteButtunScript(String deleteScript, String tableId){
		// the page keeps the delete script, run on the clicked button, for the dialog's OK to call
		StringBuffer keepScript = new StringBuffer(JavaScript.getAssignment("window." + DELETE_SCRIPT_PARAM,
				"(function()" + JavaScript.getBlock(deleteScript) + ").bind(this)"));
		String checkMsg = JavaScript.getFunctionCall("showConfirmationMessage", JavaScript.String2JavaScriptString(tableId));
    	String confirmationMsg = ModalDialog.openDialogByType(DeleteMultipleCradinalityConfirmDialog.class.getName(),
    			ModalDialog.SMALL_DIALOG_SIZE);
		JavaScript.appendScript(keepScript, confirmationMsg);
		return JavaScript.getIf(checkMsg.toString(), keepScript.toString());
	}

}
