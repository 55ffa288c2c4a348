/*
 * Prepares an edit form by storing the edited item's type in the helper and loading transactions
 * for the selected id through TopazProfileHelper, using the user token kept in the session. Any
 * failure is rethrown as IllegalPropertyValueException.
 */
package com.pelletra.ui.topazprofiles.clientmonitor.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.topazprofiles.TopazProfileHelper;

public class CMProfileEditServletHandler extends EditServletHandlerBase {

	public void setShowHelperProperties(ServletHelper helper,TreeNode item)throws IllegalPropertyValueException {		
		helper.setParameterValue("itemtype",item.getType());
		// The selected id is read from the request, but the user token is read from the session.
		String selectedId = (String)helper.getParameter("TEMP_SELECTED_ID");

		UserTokenWrapper ut = (UserTokenWrapper)helper.getSessionParameter("com.pelletra.tree.UserTokenWrapper");
		  
		try{
			TopazProfileHelper.addTransactions(helper, selectedId,ut );  
		}
		catch(GenericEnterpriseException ge){
			// The original error code is kept here. This clause has to stay before the Exception
			// clause, because Java rejects a catch for a subtype placed after its supertype.
			throw new IllegalPropertyValueException(ge.getMessage(),ge.getErrorCode());
		}
		catch(Exception e){
			// Any other exception keeps only its message.
			throw new IllegalPropertyValueException(e.getMessage());
		}


	}

}
