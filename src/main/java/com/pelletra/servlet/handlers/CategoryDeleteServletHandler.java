/*
 * Before categories are deleted, looks up the views that filter by them. If there are any, it
 * shows a warning that lists those views and stops the action. Otherwise it defers to the base
 * delete check. An already confirmed request skips the lookup entirely.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.dialog.ConfirmationDialog;
import com.pelletra.element.dialog.ModalWarningDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;

public class CategoryDeleteServletHandler extends DeleteServletHandlerBase {
	private static Log logger = LogFactory.getEasyLog(CategoryDeleteServletHandler.class);
	private static GenericEnterpriseServerApi gesa = GenericEnterpriseServerApi.getInstance();
	
    public boolean doBeforeAction(ServletHelper helper) throws Exception {
		// A confirmed request has already been warned, so the view lookup is skipped.
		if (ConfirmationDialog.isConfirmed(helper)) {
			return true;
		}

		//check whether the categories are used by a view
		UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		String[] categories = Command.getCommandNodeIds(helper);
		// Passes all selected category ids in one call, so a single warning covers every one of
		// them.
		ESRtn esrtn = gesa.getViewsThatFilterByCategories(userTokenWrapper, categories);
		ArrayList objects = (ArrayList)esrtn.getValue();
		// The ESRtn value is cast to an ArrayList; a null value would throw here.
		if (objects.size() > 0){//Found categories used by views
			String viewsMsg = "";
	    	// For the views A and B this builds "A", "B". with a comma between names and a full
	    	// stop plus space after the last one.
	    	for(int i = 0 ; i < objects.size() ;i ++){
	    		viewsMsg = viewsMsg + "\"" + (((TreeNode)objects.get(i)).getName()) + "\"";
	    		if (i != objects.size()-1){
	    			viewsMsg = viewsMsg + ", ";
	    		}
	    		else{
	    			viewsMsg = viewsMsg + ". ";
	    		}
	    	}
			String message = "";
			// Picks the singular or plural resource text by the number of selected categories, not
			// by the number of views found.
			if (categories.length == 1){
				message = UCFResourcesManager.getInstance().getString("CONFIRM_CATEGORY_SINGLE_FMT") + viewsMsg;
			}
			else{
				message = UCFResourcesManager.getInstance().getString("CONFIRM_CATEGORY_MULTIPLE_FMT") + viewsMsg;
			}
			ModalWarningDialog warningDialog = new ModalWarningDialog(helper);
			warningDialog.addMessage(message);
			helper.getWriter().print(warningDialog.toString());
			// Returning false stops the delete; the warning dialog has already been written to the
			// response.
			return false;
		}
		else{
		      return super.doBeforeAction(helper);
		}
    }
}
